//-----------------------------------------
public class FilterStruct {

	/**
	 * Five plain float fields with no methods or logic; all default to 0.
	 */
	float rlpf_f,
				rlpf_r,
				rlpf_c,
				rlpf_pos,
				rlpf_speed;

}
