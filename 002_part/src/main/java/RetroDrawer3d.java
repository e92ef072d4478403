/*
 * Runs a raycasting first-person game as an applet. init loads the menu art; paint then runs once
 * per frame as a state machine over gamestate (menu, level load, play, game over, win). The level
 * loaders fill the shared static world (worldMap, floorMap, ceilingMap, sprite, foes, dynamics,
 * proj, textures) from images and text files. A play frame moves projectiles, sorts sprites by
 * distance, applies held keys through handlekeys, runs the per-level scripts and updates dynamic
 * objects. It then casts one ray per screen column into an off-screen raster and draws transparent
 * panels and sprites back to front against the ZBuffer. Listeners only set flags and coordinates,
 * and the static helpers (validMove, isCollidable, launchProjectile, AddEnemy, the sound methods)
 * expect a loaded level.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class RetroDrawer3d extends Applet implements KeyListener, MouseListener, MouseMotionListener
	{
	/**
	 * Incremented when paint starts and decremented at its end. Early returns skip the decrement,
	 * so the leftover count is printed and cleared near the end of the next play frame.
	 */
	int numTimes;
	/**
	 * Rendering happens at width x height in offscreen, and every drawImage stretches it by this
	 * factor. The mouse handlers divide event coordinates by it to get buffer pixels.
	 */
	static final int scale = 2;
	/**
	 * Pixels per map cell in drawMap; with the 240-pixel buffer the map shows 240/6 = 40 cells
	 * across.
	 */
	static final int mapScale = 6;
	static final int mapWidth = 100;
	static final int mapHeight = 100;
	static final int texWidth = 64;
	static final int texHeight = 64;
	/**
	 * Frame-rate cap: paint busy-waits until at least 1/60 s has passed since the previous frame.
	 */
	static final double maxFrames = 60.0;
	/**
	 * Compared with squared sprite distance, so only sprites within 2 map units enter the
	 * per-frame collision list.
	 */
	static final int maxCollide = 4;
	
	/**
	 * While set, walls, floors, ceilings and sprites are dimmed by distance; the level loaders and
	 * runScripts switch it.
	 */
	static boolean darkness = true;
	/**
	 * Dimming constant k: a pixel at squared distance d2 is multiplied by k/(d2+k), so a larger k
	 * keeps far pixels brighter. The level 2 elevator script raises it every frame until darkness
	 * is switched off.
	 */
	static double darknessFactor = 1.5;
	static Camera cam; 
	static Menu menu;
	Image loadImage;
	Player player;
	
	MediaTracker tracker;
	/**
	 * Index into textures used for cells with no floor colour of their own. readFile2 sets it to
	 * the position of the line marked '#', and sets ceilTex from the line marked '@'.
	 */
	static int floorTex = 10;
	static int ceilTex = 9;
	/**
	 * Count of loaded textures. readFile2 resets and recounts it, and the image loaders use
	 * numTextures+k as MediaTracker IDs so they stay clear of the texture IDs 0..numTextures-1.
	 */
	static int numTextures = 3;
	static Texture gentex;
	/**
	 * Script sprites that runScripts watches: the generator on levels 1 and 2, the chair on level
	 * 2 and the boss on level 3.
	 */
	Generator genSprite;
	BossChair chairSprite;
	Boss bossSprite;
	Texture chairtex;
	Texture[] boss1tex;
	static int level = 1;
	/**
	 * Game state read by paint: 6 shows the menu, 1 or 100 loads the current level, 2 plays, 0
	 * shows game over and 4 shows the win screen.
	 */
	static int gamestate = 1;
	
	Toolkit toolkit;
	
	/**
	 * map replaces the 3D view with the top-down map; mapo draws the map on top of the 3D frame.
	 * The M key keeps at most one of them on.
	 */
	boolean map = false;
	boolean mapo = false;
	
	Graphics bufferGraphics;
	
	BufferedImage offscreen;
	int[][] myBuffer;
	
	/**
	 * Wall, floor and ceiling textures indexed from 0. Map cells store 1-based numbers, so
	 * texLookup subtracts one.
	 */
	static Texture[] textures = new Texture[numTextures];
	static Texture[] projtex;
	
	/**
	 * Sound slots filled by loadBasics. Index 13 is never assigned, and playSound treats 13 as a
	 * music change instead.
	 */
	static AudioClip[] clips;
	
	/**
	 * Extra gunshot clips opened from the same sample; numShot picks which one playSound starts.
	 */
	static Clip[] extrashots;
	static int numShot = 0;
	
	static int numClips;
	/**
	 * Parallel to clips: true while that clip is looping, so paint and runScripts can start or
	 * stop a loop without restarting it every frame.
	 */
	static boolean[] clipon;
	
	static int numSprites = 3;
	/**
	 * Index of one sprite to remove at the end of the frame, set by handlekeys when a pickup is
	 * taken; -1 means none.
	 */
	int removalsprite;
	
	static int numNonProj = 3;
	
	Image sky; 
	
	boolean showfps = false; 
	
	/**
	 * Seconds taken by the last frame. It scales movement, spawn timers and every dynamic update.
	 */
	double frameTime = 1/(maxFrames);
	double moveSpeed = 0; //squares per frame
	boolean skybox = false;
	
	double rotSpeed = 0; //radians per frame
	
	Image[] hudimgs = new Image[6];
	Image[] menuimgs = new Image[3];
	
	/**
	 * Seconds accumulated toward the next enemy spawn in runScripts.
	 */
	double spawntime = 3;
	int numSpawned = 0;
	int maxSpawn = 5;
	/**
	 * Enemies created by the scripts. Once maxSpawn exist, dead ones are reset and reused instead
	 * of new ones being made.
	 */
	Enemy1[] spawned = new Enemy1[maxSpawn];
	int enemy1tex = 0;
	int enemy3tex = 0;
	int enemy4tex = 0;
	
	/**
	 * numFoes counts the entries of foes; paint casts one extra ray per foe toward the player for
	 * line of sight.
	 */
	static int numFoes = 3;
	static int numDynamics = 0;
	static Enemy[] foes = new Enemy[numFoes];
	/**
	 * Objects whose update(frameTime) paint calls once per frame: doors, conveyors, enemies and
	 * script sprites. The arrays in this group double when their count reaches the length, so a
	 * free slot is always there for the next append.
	 */
	static Updateable[] dynamics = new Updateable[numFoes];
	static int numProj = 0;
	/**
	 * Projectiles in flight; numProj is the count, and the array always keeps at least one spare
	 * slot.
	 */
	static Projectile[] proj = new Projectile[numProj+3];
	
	/**
	 * Grid of blocks read as worldMap[y][x]; null is open floor. floorMap and ceilingMap hold a
	 * 0-based texture index per cell.
	 */
	static Block[][] worldMap; 
	static byte[][] floorMap; 
	static byte[][] ceilingMap;
	
	WritableRaster write;
	
	/**
	 * Every drawable sprite, with the first numSprites entries live. Foes and projectiles are also
	 * stored here, so they render and collide like other sprites.
	 */
	static Sprite[] sprite = new Sprite[numSprites];
		
	/**
	 * spriteOrder holds sprite indices sorted farthest first; entries at or above numSprites stand
	 * for transparent panels added during the ray pass. spriteDistance holds squared distances
	 * indexed by sprite number.
	 */
	int[] spriteOrder = new int[numSprites]; 
	double[] spriteDistance = new double[numSprites];
	
	int width = 320;
	int height = 240;
	
	long time = 0; //time of current frame
	long oldTime = 0; //time of previous frame
	
	/**
	 * Filled for each screen column during wall casting. Each sprite stripe's depth is compared
	 * with it, so sprites behind walls are skipped.
	 */
	double[] ZBuffer = new double[width]; //stores distances from camera plane
	
	private static Simplest2 music1;
	private Thread musicthread = null;
	
	/**
	 * Held-key flags for w, a, s, d, q, e, m and Shift. The key listeners set and clear them, and
	 * handlekeys reads them each frame.
	 */
	boolean wp;
	boolean ap;
	boolean sp;
	boolean dp;
	boolean qp;
	boolean ep;
	boolean mp;
	boolean shiftp;
	/**
	 * True while the mouse button is down, or for the one frame after a click; mousex and mousey
	 * are in buffer pixels.
	 */
	boolean mouse;
	
	@Override
	public void start() 
		{
		// music1 is built in init, which the applet runs before start, and the music plays on its
		// own thread. Setting the menu state makes the first paint show the menu.
		musicthread = new Thread(music1);
		System.out.println("music starting");
		musicthread.start();
		gamestate = 6;
		}

	@Override
	public void stop() {
		// Every clip and spare gunshot is silenced before the music thread is stopped. Both exist
		// only once a level has loaded.
		if(clips != null)
			for(int i=0;i<clips.length;i++)
				endSound(i);
		if(extrashots != null)
			for(int j=0;j<extrashots.length;j++)
				extrashots[j].stop();
		// The music thread is halted by several calls in turn, and any error or exception they
		// raise is ignored; then music1 itself is told to stop.
		if (music1 != null)
			{
			if(musicthread != null && musicthread.isAlive())
				{
				try
					{
					musicthread.suspend();
					musicthread.interrupt();
					musicthread.stop();
					}
				catch (Error | Exception e)
					{}
				}
			music1.stop();
			}
		}

	public void init() 
		{
		// The applet area is twice the buffer size; rendering stays at 320x240 and is scaled up
		// when drawn.
		resize(scale*width, scale*height);
		
		toolkit = Toolkit.getDefaultToolkit();
		tracker = new MediaTracker(this);
		
		width = scale*width/scale;
		height = scale*height/scale;
		
		setBackground(Color.black);
		gamestate = 6;

		numProj = 0;
		proj = new Projectile[numProj+3];
		// All rendering goes into this image: raster writes go through write, and text and shapes
		// through bufferGraphics.
		offscreen = (BufferedImage) createImage(width,height);
		
		write = offscreen.getRaster();
		
		// Cursor hotspot inside the cursor image, in image pixels.
		Point hotSpot = new Point(16,17);

		Image curimg = getImage(getDocumentBase(),"art/cursor3.png");
		loadImage = getImage(getDocumentBase(),"gcslogo.png");
		hudimgs[1] = getImage(getDocumentBase(), "art/Welder1_HUD.png");
		hudimgs[2] = getImage(getDocumentBase(), "art/Welder2_HUD.png");
		hudimgs[0] = getImage(getDocumentBase(), "art/HUD_Heart.png");
		hudimgs[3] = getImage(getDocumentBase(), "art/FreezeGun_HUD.png");
		hudimgs[4] = getImage(getDocumentBase(), "art/MeltingGun_HUD.png");
		
		menuimgs[1] = getImage(getDocumentBase(), "instructions1.png");
		menuimgs[2] = getImage(getDocumentBase(), "instructions2.png");
		menuimgs[0] = getImage(getDocumentBase(), "title.png");
		// Each menu and HUD image gets its own tracker ID, 0 to 9. The waits below block until
		// each one has loaded, so later code can read their sizes.
		tracker.addImage(curimg,0);
		tracker.addImage(hudimgs[1],1);
		tracker.addImage(hudimgs[2],2);
		tracker.addImage(hudimgs[0],3);
		
		tracker.addImage(hudimgs[3],4);
		tracker.addImage(hudimgs[4],5);
		tracker.addImage(loadImage,6);
		tracker.addImage(menuimgs[1],7);
		tracker.addImage(menuimgs[2],8);
		tracker.addImage(menuimgs[0],9);
		try 
		{
           tracker.waitForID(0);
           tracker.waitForID(1);
           tracker.waitForID(2);
           tracker.waitForID(3);
           tracker.waitForID(4);
           tracker.waitForID(5);
           tracker.waitForID(6);
           tracker.waitForID(7);
           tracker.waitForID(8);
           tracker.waitForID(9);
		}
		catch(InterruptedException e){return;}
		// The menu needs the loaded title and instruction images, so it is built only after the
		// waits; an interrupt returns early and leaves menu null.
		menu = new Menu(6,menuimgs,this);
	    Cursor cursor = toolkit.createCustomCursor(curimg, hotSpot, "Pencil");
	    setCursor(cursor);
		
		// The music object is created here, and start hands it to a thread.
		music1 = new Simplest2(1);
		bufferGraphics = offscreen.getGraphics();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		
		// Seeds the frame clock so the first frame time is measured from here.
		time = System.currentTimeMillis();
		}
	
	
	 /**
	  * Loads the shared sounds and the sprite textures once. The level loaders call it while
	  * numClips is below 10, and it sets numClips to 36, so later loads skip it. It also advances
	  * the loading bar that the caller outlined.
	  */
	 private void loadBasics(Graphics g)
		{
		clips = new AudioClip[36]; 
		numClips = 36;
		clipon = new boolean[numClips];
		clips[0] = getAudioClip(getDocumentBase(),"sounds/death.au");
		clips[1] = getAudioClip(getDocumentBase(),"sounds/cardooropen.au");
		clips[2] = getAudioClip(getDocumentBase(),"sounds/gunreload33.au");
		clips[3] = getAudioClip(getDocumentBase(),"sounds/gunshot.au");
		clips[4] = getAudioClip(getDocumentBase(),"sounds/weld.au");
		clips[5] = getAudioClip(getDocumentBase(),"sounds/swoosh.au");
		clips[6] = getAudioClip(getDocumentBase(),"sounds/slap.au");
		clips[7] = getAudioClip(getDocumentBase(),"sounds/healthpack.au");
		clips[8] = getAudioClip(getDocumentBase(),"sounds/trumpets.au");
		clips[9] = getAudioClip(getDocumentBase(),"sounds/torch.au");
		clips[10] = getAudioClip(getDocumentBase(),"sounds/tankengine.au");
		clips[11] = getAudioClip(getDocumentBase(),"sounds/coreopen.au");
		// Partly fills the loading bar and pushes the buffer to the screen, so progress shows
		// during the slow clip loads.
		bufferGraphics.fillRect(120, 90, 5*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		clips[12] = getAudioClip(getDocumentBase(),"sounds/generator.au");
		clips[14] = getAudioClip(getDocumentBase(),"sounds/pain.au");
		clips[15] = getAudioClip(getDocumentBase(),"sounds/freeze.au");
		clips[16] = getAudioClip(getDocumentBase(),"sounds/Elevatorbell.au");
		
		clips[17] = getAudioClip(getDocumentBase(),"sounds/weldreload.au");
		clips[18] = getAudioClip(getDocumentBase(),"sounds/weldfire.au");
		clips[19] = getAudioClip(getDocumentBase(),"sounds/Tense.au");
		clips[20] = getAudioClip(getDocumentBase(),"sounds/diehuman.au");
		clips[21] = getAudioClip(getDocumentBase(),"sounds/laugh.au");
		clips[22] = getAudioClip(getDocumentBase(),"sounds/laser.au");
		clips[23] = getAudioClip(getDocumentBase(),"sounds/alarmreal.au");
		clips[24] = getAudioClip(getDocumentBase(),"sounds/crash.au");
		clips[25] = getAudioClip(getDocumentBase(),"sounds/elevatordoor.au");
		clips[26] = getAudioClip(getDocumentBase(),"sounds/eyelazerreal.au");
		clips[27] = getAudioClip(getDocumentBase(),"sounds/machinegun.au");
		clips[28] = getAudioClip(getDocumentBase(),"sounds/magicreal.au");
		clips[29] = getAudioClip(getDocumentBase(),"sounds/rocketlaunch.au");
		clips[30] = getAudioClip(getDocumentBase(),"sounds/squishreal.au");
		clips[31] = getAudioClip(getDocumentBase(),"sounds/step.au");
		clips[32] = getAudioClip(getDocumentBase(),"sounds/takeoff.au");
		clips[33] = getAudioClip(getDocumentBase(),"sounds/laser2.au");
		clips[34] = getAudioClip(getDocumentBase(),"sounds/torch.au");
		clips[35] = getAudioClip(getDocumentBase(),"sounds/pleasedontshootreal.au");
		// Each loaded clip is started and stopped once, which leaves clipon false for all of them.
		for(int i=0;i<clips.length;i++)
			{
			if(clips[i] != null)
				{
				startSound(i);
				endSound(i);
				}
			}
		try
			{
			// Five extra gunshot clips for overlapping shots. If the audio system raises one of
			// the listed exceptions, it is caught and loading continues.
			AudioInputStream sample = AudioSystem.getAudioInputStream(getClass().getResource("sounds/gunshot.au"));
            extrashots = new Clip[5];
            for(int i=0;i<extrashots.length;i++)
            	{
            	extrashots[i] = AudioSystem.getClip();
                extrashots[i].open(sample);
            	}
			}
		catch(LineUnavailableException|UnsupportedAudioFileException|IOException e){}
		
		sky = getImage(getDocumentBase(),"sky.png");
		// These IDs start above numTextures, so they stay clear of the texture IDs that readFile2
		// assigns.
		tracker.addImage(sky,numTextures+1);
		
		Image projimg = getImage(getDocumentBase(),"art/Projectile1.png");
		tracker.addImage(projimg,numTextures+2);
		Image projimg2 = getImage(getDocumentBase(),"art/missile.png");
		tracker.addImage(projimg2,numTextures+3);
		Image projimg3 = getImage(getDocumentBase(),"art/bossprojectile.png");
		tracker.addImage(projimg3,numTextures+4);
		Image genimg = getImage(getDocumentBase(),"art/Generator.png");
		tracker.addImage(genimg,numTextures+5);
		Image curimg = getImage(getDocumentBase(),"art/cursor3.png");
		tracker.addImage(curimg,numTextures+6);
		try
			{
			 tracker.waitForID(numTextures+1);
			 tracker.waitForID(numTextures+2);
			 tracker.waitForID(numTextures+3);
			 tracker.waitForID(numTextures+4);
			 tracker.waitForID(numTextures+5);
			 tracker.waitForID(numTextures+6);
			 tracker.waitForID(numTextures+7);
			}
		catch(InterruptedException e){return;}
		bufferGraphics.fillRect(120, 90, 17*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		// Default camera at (22,12) facing -x. The plane (0,0.66) sets the field of view, and
		// readFile may move and turn the camera later.
		cam = new Camera(new Vector(22,12), new Vector(-1,0), new Vector(0,0.66));
		// Converts the loaded image into a Color grid indexed [x][y]; texLookup(-9) returns
		// gentex.
		gentex = new Texture(imgCmv(genimg));
		projtex = new Texture[3];
		projtex[0] = new Texture(imgCmv(projimg));
		projtex[1] = new Texture(imgCmv(projimg2));
		projtex[2] = new Texture(imgCmv(projimg3));
		}
	 /**
	  * Resets the per-level state and builds level 1: textures from textures.txt, map images,
	  * sprites from sprites.txt, then hard-coded special cells. readFile2 must run before imgToMap
	  * so numTextures bounds the colour numbers, and worldMap must exist before imgToByteMap,
	  * which reads it.
	  */
	 private void loadLevel1(Graphics g)
		{
		level = 1;
		mapo = false;
		skybox = false;
		darkness = false;
		genSprite = null;
		// Loading screen: the label is drawn in red at two offsets and in black at two more to
		// give it an outline. The bar outline is 100 pixels wide, and later fillRect calls fill it
		// to 50, 75, 85 and 100.
		bufferGraphics.drawImage(loadImage,0,0,this);
		bufferGraphics.setColor(new Color(255,0,0)); 
		bufferGraphics.drawString("Loading Level 1 ...", 120, 79);
		bufferGraphics.drawString("Loading Level 1 ...", 121, 79);
		bufferGraphics.setColor(new Color(0,0,0)); 
		bufferGraphics.drawString("Loading Level 1 ...", 119, 79);
		bufferGraphics.drawString("Loading Level 1 ...", 122, 79);
		bufferGraphics.setColor(new Color(224,42,29));
		bufferGraphics.drawRect(120, 90, 20*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		spawntime = 3;
		numSpawned = 0;
		maxSpawn = 5;
		spawned = new Enemy1[maxSpawn];
		numDynamics = 0;
		numProj = 0;
		
		// Selects the level 1 music order.
		music1.setOrder(0);
		// numClips stays 0 until loadBasics runs, so only the first level load reaches it.
		if(numClips < 10)
			loadBasics(g);
		
		bufferGraphics.fillRect(120, 90, 10*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		
		// Builds textures and sets floorTex and ceilTex before the maps that depend on them are
		// read.
		readFile2("textures.txt");
		bufferGraphics.fillRect(120, 90, 15*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		Image mp = getImage(getDocumentBase(),"level1.png");
		// The map images take IDs above numTextures, which readFile2 has just set.
		tracker.addImage(mp,numTextures+7);
		Image floors = getImage(getDocumentBase(),"floors.png");
		tracker.addImage(floors,numTextures+8);
		Image ceilings = getImage(getDocumentBase(),"ceilings.png");
		tracker.addImage(ceilings,numTextures+9);
		Image conimg = getImage(getDocumentBase(),"art/construction.png");
		tracker.addImage(conimg,numTextures+10);
		try
			{
			 tracker.waitForID(numTextures+7);
			 tracker.waitForID(numTextures+8);
			 tracker.waitForID(numTextures+9);
			 tracker.waitForID(numTextures+10);
			}
		catch(InterruptedException e){return;}
		bufferGraphics.fillRect(120, 90, 17*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		
		// The camera is rebuilt at its default before readFile, whose 'P' and 'D' lines move and
		// turn it.
		cam = new Camera(new Vector(22,12), new Vector(-1,0), new Vector(0,0.66));
		Texture contex = new Texture(imgCmv(conimg));
		readFile("sprites.txt");
		// One colour-to-texture table is shared by the wall map and both byte maps, so a colour
		// means the same texture in all three.
		HashMap<Color,Integer> mapcolors = new HashMap<Color,Integer>();
		worldMap = imgToMap(mp, mapcolors);
		floorMap = imgToByteMap(floors,floorTex,mapcolors);
		ceilingMap = imgToByteMap(ceilings,ceilTex,mapcolors);
		bufferGraphics.fillRect(120, 90, 20*5, 20);
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		
		// If the cell at row 11, column 17 is a solid block, its face 3 becomes a dynamic wall
		// with a background; door and transparent blocks there are left alone.
		if(worldMap[11][17] != null && !worldMap[11][17].isTransparent && !worldMap[11][17].isDoor)
					{
					worldMap[11][17].wall[3] = new DynamicWall(9);
					((DynamicWall)worldMap[11][17].wall[3]).addBackground(8);
					}
		
		darkness = false;
		// Hard-coded special cells. Each PsuedoBlock gets individually built faces, passed the
		// cell's own coordinates.
		worldMap[51][24] = new PsuedoBlock();
		((PsuedoBlock)worldMap[51][24]).addWallDyn(contex,0,51,24,70);
		worldMap[7][20] = new PsuedoBlock();
		((PsuedoBlock)worldMap[7][20]).addWallT(5,0,7,20);
		((PsuedoBlock)worldMap[7][20]).addWallT(5,1,7,20);
		((PsuedoBlock)worldMap[7][20]).addWallT(5,2,7,20);
		((PsuedoBlock)worldMap[7][20]).addWallT(5,3,7,20);
		
		worldMap[1][18] = new PsuedoBlock();
		((PsuedoBlock)worldMap[1][18]).addWallD(9,1,1,18);
	    worldMap[1][19] = new PsuedoBlock();
		((PsuedoBlock)worldMap[1][19]).addWallD(9,1,1,19);
		worldMap[1][20] = new PsuedoBlock();
		((PsuedoBlock)worldMap[1][20]).addWallD(9,1,1,20);
		worldMap[1][21] = new PsuedoBlock();
		((PsuedoBlock)worldMap[1][21]).addWallD(9,1,1,21);
		// A player whose respawn point is on this level keeps its state, gets full health and is
		// moved to the checkpoint. Otherwise a new player starts wherever the sprite file put the
		// camera.
		Vector r = null;
		if(player != null && player.respawn != null && player.respawnlevel == level)
			{
			r = player.respawn;
			player.resetHealth();
			player.respawnstateupdate();
			}
		else
			player = new Player(100,cam,4);
		if(r != null)
			{
			cam.updatePosn(r);
			player.cam = cam;
			}
		// Silences any loop left from a previous level or from loadBasics.
		for(int i=0;i<clips.length;i++)
			endSound(i);
		// Restarts the frame clock so the loading time is not counted as one long frame.
		time = System.currentTimeMillis();
		}
	 
	 /**
	  * Builds level 2 like loadLevel1, but first resets every per-level array and recreates the
	  * MediaTracker. It then swaps specific wall faces for a keypad, damageable walls and sliding
	  * panels that runScripts checks.
	  */
	 private void loadLevel2(Graphics g)
		{
		music1.setVolume(1);
		mapo = false; 
		bufferGraphics.drawImage(loadImage,0,0,this);
		bufferGraphics.setColor(new Color(255,0,0)); 
		bufferGraphics.drawString("Loading Level 2 ...", 120, 79);
		bufferGraphics.drawString("Loading Level 2 ...", 121, 79);
		bufferGraphics.drawString("Password:darkness", 10, 220);
		bufferGraphics.setColor(new Color(0,0,0));
		bufferGraphics.drawString("Loading Level 2 ...", 119, 79);
		bufferGraphics.drawString("Loading Level 2 ...", 122, 79);
		bufferGraphics.setColor(new Color(224,42,29));
		bufferGraphics.setColor(new Color(224,42,29));
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		// Selects the level 2 music order.
		music1.setOrder(21);
		if(numClips < 10)
			loadBasics(g);
		level = 2;
		
		map = false;
		darkness = true;
		skybox = false;
		darknessFactor = 2;
		spawntime = 0;
		numSpawned = 0;
		maxSpawn = 5;
		spawned = new Enemy1[maxSpawn];
		// These arrays start small and grow by doubling as readFile and imgToMap append to them.
		numFoes = 3;
		numDynamics = 0;
		foes = new Enemy[numFoes];
		dynamics = new Updateable[numFoes];
		numProj = 0;
		proj = new Projectile[numProj+3];
		sprite = new Sprite[3];
		spriteOrder = new int[numSprites];
		spriteDistance = new double[numSprites];
		// With a fresh tracker, readFile2's IDs 0..n-1 and the map IDs above n refer only to this
		// level's images.
		tracker = new MediaTracker(this);
		readFile2("textures2.txt");
		Image mp = getImage(getDocumentBase(),"level2.png");
		tracker.addImage(mp,numTextures+1);
		Image floors = getImage(getDocumentBase(),"floors2.png");
		tracker.addImage(floors,numTextures+2);
		Image ceilings = getImage(getDocumentBase(),"ceilings2.png");
		tracker.addImage(ceilings,numTextures+3);
		Image backTex = getImage(getDocumentBase(),"art/code.png");
		tracker.addImage(backTex,numTextures+4);
		Image chairimg = getImage(getDocumentBase(),"art/Level2End.png");
		tracker.addImage(chairimg,numTextures+5);
		
		try
			{
			 tracker.waitForID(numTextures+1);
			 tracker.waitForID(numTextures+2);
			 tracker.waitForID(numTextures+3);
			 tracker.waitForID(numTextures+4);
			 tracker.waitForID(numTextures+5);
			}
		catch(InterruptedException e){return;}
		
		chairtex = new Texture(imgCmv(chairimg));
		
		setBackground(Color.black);
		readFile("sprites2.txt");
		HashMap<Color,Integer> mapcolors = new HashMap<Color,Integer>();
		worldMap = imgToMap(mp, mapcolors);
		floorMap = imgToByteMap(floors,floorTex,mapcolors);
		ceilingMap = imgToByteMap(ceilings,ceilTex,mapcolors);
		// These faces are read from the freshly built map, so the map image must have solid blocks
		// at these cells. Each original texture is kept and wrapped in the new wall type.
		Texture t2 = worldMap[5][31].wall[2].tex;
		worldMap[5][31].wall[2] = new Keypad(t2);
		Texture t = worldMap[48][83].wall[1].tex;
		// runScripts checks this wall's hurtpixels to open the spawn room.
		worldMap[48][83].wall[1] = new DynamicWall(t);
		((DynamicWall)worldMap[48][83].wall[1]).startWeakX = 3;
		((DynamicWall)worldMap[48][83].wall[1]).startWeakY = 13;
		((DynamicWall)worldMap[48][83].wall[1]).heightWeak = 31;
		((DynamicWall)worldMap[48][83].wall[1]).widthWeak = 20;
		Texture t1 = worldMap[6][42].wall[2].tex;
		// This wall's hurtpixels, checked in runScripts, unlocks the door at row 9, column 46.
		worldMap[6][42].wall[2] = new DynamicWall(t1);
		((DynamicWall)worldMap[6][42].wall[2]).startWeakX = 50;
		((DynamicWall)worldMap[6][42].wall[2]).startWeakY = 12;
		((DynamicWall)worldMap[6][42].wall[2]).heightWeak = 31;
		((DynamicWall)worldMap[6][42].wall[2]).widthWeak = 15;
		Texture backt = new Texture(imgCmv(backTex));
		// A dynamic wall shown over the code image as its background.
		Texture t3 = worldMap[17][44].wall[0].tex;
		DynamicWall d = new DynamicWall(t3);
		d.addBackground(backt);
		worldMap[17][44].wall[0] = d;
		Texture t4 = worldMap[1][6].wall[1].tex;
		Texture t5 = worldMap[2][4].wall[3].tex;
		
		// Only (1,6) is replaced here. The casts below need the cells at (1,5), (1,4), (2,4) and
		// (3,4) to already hold PsuedoBlocks.
		worldMap[1][6] = new PsuedoBlock();
		((PsuedoBlock)worldMap[1][6]).addWallDyn(t4,1,1,6,80);
		((PsuedoBlock)worldMap[1][5]).addWallDyn(t4,1,1,5,80);
		((PsuedoBlock)worldMap[1][4]).addWallDyn(t4,3,1,4,80);
		((PsuedoBlock)worldMap[2][4]).addWallDyn(t5,3,2,4,80);
		((PsuedoBlock)worldMap[1][6]).collwall = 1;
		((PsuedoBlock)worldMap[1][5]).collwall = 1;
		((PsuedoBlock)worldMap[1][4]).collwall = 3;
		((PsuedoBlock)worldMap[2][4]).collwall = 3;
		((PsuedoBlock)worldMap[3][4]).collwall = 3;
		Vector r = null;
		if(player != null && player.respawn != null && player.respawnlevel == level)
			{
			r = player.respawn;
			player.resetHealth();
			player.respawnstateupdate();
			}
		else
			{
			// A fresh player on this level also gets the level 2 starting state.
			player = new Player(100,cam,4);
			player.level2stateupdate();
			}
		if(r != null)
			{
			cam.updatePosn(r);
			player.cam = cam;
			}
		// Darkness applies only while the player starts inside x 20..80 and y 16..84.
		if(player.cam.getPosn().x < 20 || player.cam.getPosn().x > 80 || player.cam.getPosn().y < 16 || player.cam.getPosn().y > 84)
			darkness = false;
		numTextures++;
		for(int i=0;i<clips.length;i++)
			endSound(i);
		time = System.currentTimeMillis();
		}
	 /**
	  * Builds level 3 the same way: it loads the boss images and places a sliding panel at row 95,
	  * column 2, which handlekeys treats as a barrier while it is collidable.
	  */
	 private void loadLevel3(Graphics g)
		{
		 mapo = false;
			bufferGraphics.drawImage(loadImage,0,0,this);
			bufferGraphics.setColor(new Color(255,0,0)); 
			bufferGraphics.drawString("Loading Level 3 ...", 120, 79);
			bufferGraphics.drawString("Loading Level 3 ...", 121, 79);
			bufferGraphics.drawString("Password:escape", 10, 220);
			bufferGraphics.setColor(new Color(0,0,0));
			bufferGraphics.drawString("Loading Level 3 ...", 119, 79);
			bufferGraphics.drawString("Loading Level 3 ...", 122, 79);
			bufferGraphics.setColor(new Color(224,42,29));
			bufferGraphics.setColor(new Color(224,42,29));
			if(numClips < 10)
				loadBasics(g);
			g.drawImage(offscreen,0,0,scale*width, scale*height,this);
			// Selects the level 3 music order.
			music1.setOrder(60);
			level = 3;
			map = false;
			darkness = false;
			skybox = true;
			spawntime = 0;
			numSpawned = 0;
			maxSpawn = 5;
			spawned = new Enemy1[maxSpawn];
			numFoes = 3;
			numDynamics = 0;
			foes = new Enemy[numFoes];
			dynamics = new Updateable[numFoes];
			numProj = 0;
			proj = new Projectile[numProj+3];
			sprite = new Sprite[3];
			spriteOrder = new int[numSprites];
			spriteDistance = new double[numSprites];
			tracker = new MediaTracker(this);
			readFile2("textures3.txt");
			Image mp = getImage(getDocumentBase(),"level3.png");
			tracker.addImage(mp,numTextures+1);
			Image floors = getImage(getDocumentBase(),"floors3.png");
			tracker.addImage(floors,numTextures+2);
			Image ceilings = getImage(getDocumentBase(),"ceilings3.png");
			tracker.addImage(ceilings,numTextures+3);
			
			Image boss1img = getImage(getDocumentBase(),"art/boss_form1.png");
			tracker.addImage(boss1img,numTextures+4);
			Image bosslegimg = getImage(getDocumentBase(),"art/bosslegs.png");
			tracker.addImage(bosslegimg,numTextures+5);
			Image boss2img = getImage(getDocumentBase(),"art/boss_form2.png");
			tracker.addImage(boss2img,numTextures+6);
			Image torsoimg = getImage(getDocumentBase(),"art/boss_form3.png");
			tracker.addImage(torsoimg,numTextures+7);
			
			try
				{
				 tracker.waitForID(numTextures+1);
				 tracker.waitForID(numTextures+2);
				 tracker.waitForID(numTextures+3);
				 tracker.waitForID(numTextures+4);
				 tracker.waitForID(numTextures+5);
				 tracker.waitForID(numTextures+6);
				 tracker.waitForID(numTextures+7);
				}
			catch(InterruptedException e){return;}
			// readFile reads boss1tex when it creates the Boss, so the array must be filled first.
			boss1tex = new Texture[6];
			boss1tex[0] = new Texture(imgCmv(boss1img));
			boss1tex[1] = new Texture(imgCmv(bosslegimg));
			boss1tex[2] = new Texture(imgCmv(boss2img));
			boss1tex[3] = new Texture(imgCmv(torsoimg));
			
			setBackground(Color.black);
			readFile("sprites3.txt");
			HashMap<Color,Integer> mapcolors = new HashMap<Color,Integer>();
			worldMap = imgToMap(mp, mapcolors);
			floorMap = imgToByteMap(floors,floorTex,mapcolors);
			ceilingMap = imgToByteMap(ceilings,ceilTex,mapcolors);
			
			// The texture of face 3 at row 95, column 3 is reused for the panel in the
			// neighbouring cell.
			Texture t1 = worldMap[95][3].wall[3].tex;
			worldMap[95][2] = new PsuedoBlock();
			((PsuedoBlock)worldMap[95][2]).addWallDyn(t1,0,95,2,80);
			Vector r = null;
			if(player != null && player.respawn != null && player.respawnlevel == level)
				{
				r = player.respawn;
				player.resetHealth();
				player.respawnstateupdate();
				}
			else
				{
				player = new Player(100,cam,4);
				player.level3stateupdate();
				}
			if(r != null)
				{
				cam.updatePosn(r);
				player.cam = cam;
				}
			numTextures++;
			for(int i=0;i<clips.length;i++)
				endSound(i);
			time = System.currentTimeMillis();
		}
	/**
	 * Set by mouseClicked, so a click acts as a press that ends after one frame.
	 */
	boolean click = false;
	int mousex;
	int mousey;
	
	/**
	 * Runs one frame per call and ends with repaint, so the applet keeps redrawing itself. It
	 * dispatches on gamestate, loads levels when asked, then simulates and renders a play frame
	 * into offscreen before scaling it to the screen.
	 */
	public void paint(Graphics g) //screen and buffer
		{
		numTimes++;
		// Menu frame: the game world is not touched.
		if(gamestate == 6) //menu
			{
			if(mouse)
				{
				int[] cr = new int[3];
				for(int xx = mousex-2;xx<=mousex+4; xx++)
					for(int yy = mousey; yy<=mousey+2; yy++)
						if(xx>=0 && xx<width && yy>=0 && yy<height)
							{
							write.getPixel(xx, yy, cr);
							cr[0]=(int)(cr[0]/1.2);
							cr[1]=(int)(cr[1]/1.2);
							cr[2]=(int)(cr[2]/1.2);
							write.setPixel(xx, yy, cr);
							}
				for(int yy = mousey-2; yy<=mousey+4; yy++)
						for(int xx = mousex; xx<=mousex+2; xx++)
							if(xx>=0 && xx<width && yy>=0 && yy<height)
								{
								write.getPixel(xx, yy, cr);
								cr[0]=(int)(cr[0]/1.1);
								cr[1]=(int)(cr[1]/1.1);
								cr[2]=(int)(cr[2]/1.1);
								write.setPixel(xx, yy, cr);
								}
				// The menu handles the press every frame, and a click is consumed after one.
				menu.handleClick(mousex,mousey);
				if(click) {mouse = false;click = false;}
				}
			// drawMenu returning 5 toggles pause; a value below 4 becomes the level to load; any
			// other value stays in the menu.
			int code = menu.drawMenu(bufferGraphics);
			if(code == 5)
				{
				toggleExecution();
				return;
				}
			if(code < 4) //if it is a level load command
				{
				gamestate = 1;
				level = code;
				}
			g.drawImage(offscreen,0,0,scale*width, scale*height,this);
			repaint();
			return;
			}
		// Loads the chosen level when asked, and also whenever the sounds were never loaded,
		// because the loaders call loadBasics in that case. Play then continues in the same call.
		if(gamestate == 1 || gamestate == 100 || numClips < 10) //if loading or nonexistent sound
			{
			if(level == 1)
				loadLevel1(g);
			if(level == 2)
				loadLevel2(g);
			if(level == 3)
				loadLevel3(g);
			gamestate = 2;
			}
		// The game over and win screens draw fixed text and return; keyPressed leaves them on
		// space.
		if(gamestate == 0) //game over
			{
			bufferGraphics.clearRect(0, 0, width, height);
			bufferGraphics.setColor(Color.white);
			bufferGraphics.drawString("GAME OVER", 100, 80);
			bufferGraphics.drawString("Press space to restart", 100, 100);
			g.drawImage(offscreen,0,0,scale*width, scale*height,this);
			return;
			}
		
		if(gamestate == 4)//win game
			{
			bufferGraphics.clearRect(0, 0, width, height);
			Font def = g.getFont();
			g.setFont(Font.decode("Dialog-11"));
			bufferGraphics.setColor(Color.yellow);
			bufferGraphics.drawString("Congratulations!", 115, 60);
			bufferGraphics.drawString("You have completed", 105, 80);
			bufferGraphics.setColor(Color.LIGHT_GRAY);
			bufferGraphics.drawString("ROBOKILLER", 123, 110);
			bufferGraphics.setColor(Color.white);
			bufferGraphics.drawString("Thanks for playing!", 104, 140);
			bufferGraphics.drawString("Secret cheat code: Hold 'Shift' and press 'PageUp' ", 35, 160);
			bufferGraphics.drawString("to get the melting gun on any level!", 74, 180);
			bufferGraphics.drawString("Press space to continue...", 90, 210);
			g.setFont(def);
			g.drawImage(offscreen,0,0,scale*width, scale*height,this);
			
			return;
			}
		// No removal is pending at the start of the frame.
		removalsprite = -1;
		double myx = cam.getPosn().x; 
		double myy  = cam.getPosn().y; 
		
		// Projectiles move before sprite distances are taken, so newly added projectile sprites
		// are part of this frame's sort.
		updateProjectiles(frameTime);
		
		// Collision candidates: indices of collidable sprites within maxCollide, ended by -1;
		// handlekeys stops at that sentinel.
		int[] coll = new int[numSprites+1]; // one more for the -1 that ends the list
		int ci = 0;
		spriteOrder = new int[numSprites]; //without this, might get index out of bounds
		spriteDistance = new double[numSprites]; //without this, will have old data
		for(int i=0; i<numSprites; i++)
			{
			spriteOrder[i] = i; 
			// Squared distance is enough both for ordering and for the maxCollide test. Example: a
			// sprite 1.5 across and 1 up gives 3.25, under 4, so it becomes a candidate if
			// collidable.
			spriteDistance[i] = ((myx-sprite[i].x)*(myx-sprite[i].x)+ (myy-sprite[i].y)*(myy-sprite[i].y)); //sqrt not taken, unneeded
			if(sprite[i].collidable && spriteDistance[i] < maxCollide)
				{
				coll[ci] = i;
				ci++;
				}
			}
		coll[ci] = -1;
		// Sorts the indices farthest first, so near sprites are drawn over far ones.
		combSort(spriteOrder, spriteDistance, numSprites);
		// Movement only runs while a movement key is held.
		if(wp || ap || ep || qp || sp || dp)
			handlekeys(coll);
		// Re-read because handlekeys may have moved the camera.
		myx = cam.getPosn().x; 
		myy  = cam.getPosn().y; 
		
		// A script can load the next level mid-frame; the rest of the frame then uses the new
		// level's state.
		runScripts(myx,myy,g);
		for(int f=0;f<numDynamics;f++)
			{
			dynamics[f].update(frameTime);	
			}
		
		// The raster is cleared, and walls, floors and sprites are drawn over it below.
		bufferGraphics.clearRect(0, 0, width, height);
		
		if(map)
			drawMap(myx,myy);
		
		if(!map && skybox)
			{
			//draw sky first
			double wid = sky.getWidth(this);
			// atan gives -pi/2..pi/2, so pi is added when dir.x is positive and 2pi when the
			// result is still negative. This gives a full-circle angle, which is mapped linearly
			// onto the sky image's width.
			double angle = Math.atan(cam.getDir().y/cam.getDir().x);
			if(cam.getDir().x > 0) angle += Math.PI;
			if(angle < 0) angle += 2*Math.PI; 
			// Example: with a 1280-pixel sky and angle pi, startx is 640 and endx is 960. If endx
			// passes the edge it wraps, and the window is drawn in two pieces.
			int startx = (int)(angle*(wid/(2*Math.PI)));
			int endx = startx + width;
			if(endx > wid) 
					endx = (int)(endx-wid);
			if(startx < 0) 
					startx = (int)(startx + wid);
			if(startx > endx) //sky wraps around the image edge
				{
				// The first piece runs from startx to the image edge and the second continues from
				// column 0 to endx; both cover the top 120 rows.
				bufferGraphics.drawImage(sky,0,0, (int)(wid-startx),120, startx, 0, (int)wid, 120,this);
				bufferGraphics.drawImage(sky,(int)(wid-startx), 0, width, 120,0, 0, endx,120,this);
				}
			else
				bufferGraphics.drawImage(sky,0, 0, width, 120,startx, 0, endx,120,this);
			}
		// Transparent panels met by screen rays are recorded here and drawn later with the
		// sprites. trans is keyed by column + width * panel number, currTranSprite holds one entry
		// per panel, and transdist holds its squared distance.
		HashMap<Integer,TransparentRecord> trans = new HashMap<Integer,TransparentRecord>();
		Sprite[] currTranSprite = new Sprite[numSprites+5];
		double[] transdist = new double[numSprites+5];
		int numTransSp = 0;
		// Squared distance of the Drawable under the mouse; 1000 means nothing has been found yet.
		double mutDist = 1000;
		
		Wall currTranWall = null;
		Drawable mutItem = null;
		int mutX = -1;
		int mutY = -1;
		
		//columns past width cast rays from each foe toward the player
		for(int x = 0; x < width+numFoes; x++)
			{
			
			// enemy stays -1 for screen columns and holds the foe index for the extra
			// line-of-sight rays.
			int enemy = -1;
			int side_t = 0;
			Vector rayPos;
			Vector rayDir;
			if( x < width)
				{
				//calculate ray position and direction 
				double cameraX = 2 * x / ((double)(width)) - 1; //x-coordinate in camera space
				rayPos = cam.getPosn().copy();
				rayDir = cam.getPlane().copy();
				rayDir.multiply(cameraX);
				rayDir.add(cam.getDir());
				}
			else
				{
				// Extra column: the ray starts at this foe and points at the camera.
				enemy = x - width;
				rayPos = new Vector(foes[enemy].x, foes[enemy].y);
				double dist = Math.sqrt((rayPos.x - cam.getPosn().x)*(rayPos.x - cam.getPosn().x) + (rayPos.y - cam.getPosn().y)*(rayPos.y - cam.getPosn().y));
				// A foe within one unit is told the distance directly and casts no ray.
				if(dist < 1)
					{
					foes[enemy].playerClose(player,dist);
					continue;
					}
				rayDir = new Vector(cam.getPosn().x - rayPos.x , cam.getPosn().y - rayPos.y);
				// Normalised, so distances along this ray are in map units.
				double factor = 1.0/Math.sqrt(rayDir.x*rayDir.x +rayDir.y*rayDir.y); 
				rayDir.x *= factor;
				rayDir.y *= factor;
				}
			
			// From here myx and myy hold the ray's origin, which for foe rays is not the camera.
			myx = rayPos.x;
			myy = rayPos.y;
			//which box of the map we're in
			int mapX = (int)(rayPos.x);
			int mapY = (int)(rayPos.y);
			double mapXc = 0;
			double mapYc = 0;

			//length of ray from current position to next x or y-side
			double sideDistX;
			double sideDistY;
			//length of ray from one x or y-side to next x or y-side
			double deltaDistX = Math.sqrt(1 + (rayDir.y * rayDir.y) / (rayDir.x * rayDir.x));
			double deltaDistY = Math.sqrt(1 + (rayDir.x * rayDir.x) / (rayDir.y * rayDir.y));
			double wallX = 0;
			int stepX;
			int stepY;
			
			boolean hit = false; //was there a wall hit?
			boolean flipwall = false;
			// mapvisible turns false once the ray passes an opaque panel, so cells behind it are
			// not marked seen for the map.
			boolean mapvisible = true;
			int side = 0; 

			//calculate step and initial sideDist
			if (rayDir.x < 0)
			{
			 // sideDist starts as the distance to the first grid line in the step direction.
			 // Example: rayPos.x 22.3 heading -x gives 0.3 * deltaDistX.
			 stepX = -1;
			 sideDistX = (rayPos.x - mapX) * deltaDistX;
			}
			else
			{
			 stepX = 1;
			 sideDistX = (mapX + 1.0 - rayPos.x) * deltaDistX;
			}
			if (rayDir.y < 0)
			{
			 stepY = -1;
			 sideDistY = (rayPos.y - mapY) * deltaDistY;
			}
			else
			{
			 stepY = 1;
			 sideDistY = (mapY + 1.0 - rayPos.y) * deltaDistY;
			}
			// DDA walk: each step crosses whichever grid line is nearer, until a wall face stops
			// the ray.
			while (!hit)
				{
			 //jump to next map square, OR in x-direction, OR in y-direction
				if (sideDistX < sideDistY)
				{
					 sideDistX += deltaDistX;
					 mapX += stepX;
					 side = 0;
					 // side_t picks the face of the entered cell: 2 when moving -x, 1 when moving
					 // +x, 3 when moving -y, 0 when moving +y. side is 0 for x lines and 1 for y
					 // lines, and it drives shading and texture coordinates.
					 if(stepX < 1)
						 side_t = 2;
					 else side_t = 1;
				}
				else
				{
					 sideDistY += deltaDistY;
					 mapY += stepY;
					 side = 1;
					 if(stepY < 1)
						 side_t = 3;
					 else side_t = 0;
				}
				
				mapXc = mapX;
				mapYc = mapY;

				// Cells are not bounds-checked, so the walk relies on every map being closed by
				// solid blocks at its edge.
				if(worldMap[mapY][mapX] != null)
					{
					Wall currwall = null;
					if(numTransSp > 0 && currTranSprite != null)
						currwall = worldMap[mapY][mapX].wall[0]; 
					// Doors and transparent panels do not stop the ray by default; only a drawn
					// door pixel or an opaque panel ends it.
					if(worldMap[mapY][mapX].isDoor || worldMap[mapY][mapX].isTransparent) //checks for transparent walls as well
						{
						hit = false;
						//check if the ray is in the doorway
						boolean inset = !(worldMap[mapY][mapX] instanceof PsuedoBlock);
						
						if(!inset && worldMap[mapY][mapX].wall[side_t] == null)
							{
							hit = false;
							continue;
							}
						
						// flipwall mirrors door and panel textures for faces 0 and 1, so they read
						// the same from both sides.
						if(side_t == 0 || side_t == 1)
							flipwall = true;
						
						if(inset)
							side_t = 0;
						
						// For a transparent panel, the shading side follows the panel's
						// orientation rather than the grid line crossed. The texture is mirrored
						// when it is viewed from the low-coordinate side.
						if(worldMap[mapY][mapX].isTransparent)
							{
							flipwall = false;
							if(((TransparentWall)worldMap[mapY][mapX].wall[side_t]).vert)
								{
								if(myy < mapY)
									flipwall = true;
								side = 1;
								}
							else
								{
								if(myx < mapX)
									flipwall = true;
								side = 0;
								}
							}
						// The centre-line panel runs from (mapX+0.5, mapY) to (mapX+0.5, mapY+1).
						// The ray passes through it only if its normalised y lies between the
						// normalised y of the directions to those two ends; otherwise it misses
						// and the walk continues.
						if(inset && side == 0)
							{
							Vector min = new Vector(0,0);
							Vector max = new Vector(0,0);
							min.x = 0.5 + mapX - myx;
							min.y = (mapY) - myy;
							double factor = 1.0/Math.sqrt(min.x*min.x +min.y*min.y); 
							min.x *= factor;
							min.y *= factor;
							max.x =mapX+0.5 - myx;
							max.y =(mapY+1) - myy;
							factor = 1.0/Math.sqrt(max.x*max.x +max.y*max.y); 
							max.x *= factor;
							max.y *= factor;
							factor = 1.0/Math.sqrt(rayDir.x*rayDir.x +rayDir.y*rayDir.y); 
							double ry = rayDir.y*factor;
							if(ry < min.y || ry > max.y )
								{
								hit = false;
								continue;
								}
							}
						else if(inset)//side == 1
							{
							// The same test for a panel along y = mapY+0.5, comparing x components
							// instead.
							Vector min = new Vector(0,0);
							Vector max = new Vector(0,0);
							min.x = (mapX) - myx;
							min.y = (0.5 + mapY) - myy;
							double factor = 1.0/Math.sqrt(min.x*min.x +min.y*min.y); 
							min.x *= factor;
							min.y *= factor;
							max.x =(mapX+1) - myx;
							max.y =(0.5 + mapY) - myy;
							factor = 1.0/Math.sqrt(max.x*max.x +max.y*max.y); 
							max.x *= factor;
							max.y *= factor;
							factor = 1.0/Math.sqrt(rayDir.x*rayDir.x +rayDir.y*rayDir.y); 
							double rx = rayDir.x*factor;
							if(rx < min.x || rx > max.x )
								{
								hit = false;
								continue;
								}
							}						
						// Inset panels sit half a cell further along the step, which shifts both
						// the hit coordinate and the distance.
						double mapXc1 = mapXc;
	    				double mapYc1 = mapYc;
						if(inset)
							{
	    					mapXc1 = mapXc+stepX/2.0;
							mapYc1 = mapYc+stepY/2.0;
							}
						// (1 - stepY) / 2 is integer division: 1 for a negative step and 0 for a
						// positive one, which selects the near grid line. wallX then keeps only
						// the fractional hit position along the face.
						if(side == 1) {wallX = rayPos.x + ((mapYc1 - rayPos.y + (1 - stepY) / 2) / rayDir.y) * rayDir.x;}
				        else          {wallX = rayPos.y + ((mapXc1 - rayPos.x + (1 - stepX) / 2) / rayDir.x) * rayDir.y;}
				        wallX -= Math.floor((wallX));
				        
				        // The column is mirrored for rays going +x on x lines and -y on y lines,
				        // so textures keep their orientation. Example: wallX 0.25 gives texX 16,
				        // or 47 when mirrored.
				        int texX = (int) (wallX * texWidth);
				        if(side == 0 && rayDir.x > 0) texX = texWidth - texX - 1;
				        if(side == 1 && rayDir.y < 0) texX = texWidth - texX - 1;
				        
				        // A door stops the ray only in columns where its texture has a pixel, so a
				        // partly open door shows what lies behind it.
				        if(worldMap[mapY][mapX].isDoor)
							{
							if(((Door)worldMap[mapY][mapX].wall[0]).getpixel(texX, 0, flipwall) != null)
								hit = true;
							}
						else if(enemy >= 0)
							{
							// Line-of-sight rays pass through see-through panels and stop at
							// opaque ones.
							if(((TransparentWall)worldMap[mapY][mapX].wall[side_t]).seethrough)
								hit = false;
							else
								hit = true;
							}
						else
							{
		    				double perpWallDist;
		    	   			if (side == 0) perpWallDist = Math.abs((mapXc1 - rayPos.x + (1 - stepX) / 2) / rayDir.x);
		    	   			else           perpWallDist = Math.abs((mapYc1 - rayPos.y + (1 - stepY) / 2) / rayDir.y);
		    	   			
		    	   			// If first time ray is hitting transparent wall
		    	   			int num = ((TransparentWall)worldMap[mapY][mapX].wall[side_t]).enginenum;
		    	   			// enginenum -1 means this panel has no slot yet this frame. It then
		    	   			// gets a slot, a placeholder sprite starting at this column, and an
		    	   			// entry inserted into spriteOrder by squared distance.
		    	   			if(num == -1)
		    	   				{
		    	   				// Both arrays grow together by doubling when full.
		    	   				if (numTransSp >= currTranSprite.length)
									{
									Sprite[] tmp = new Sprite[currTranSprite.length * 2];
									double[] tmp2 = new double[currTranSprite.length * 2];
									for (int dd = 0; dd < numTransSp; dd++)
										{
										tmp[dd] = currTranSprite[dd];
										tmp2[dd] = transdist[dd];
										}
									currTranSprite = tmp;
									transdist = tmp2;
									}
		    	   				currTranSprite[numTransSp] = 
		    	   					new Sprite(x,width-1,1);
		    	   				currTranWall = worldMap[mapY][mapX].wall[side_t];
		    	   				double pdist = perpWallDist*perpWallDist;
		    	   				// insertSprite returns a longer array, so spriteOrder gains one
		    	   				// entry per registered panel.
		    	   				spriteOrder = insertSprite(spriteOrder, spriteDistance, numTransSp, pdist, transdist);
		    	   				transdist[numTransSp] = pdist;
		    	   				num = numTransSp;
		    	   				((TransparentWall)worldMap[mapY][mapX].wall[side_t]).enginenum = numTransSp;
		    	   				numTransSp++;
		    	   				}
		    	   				int lineHeight = Math.abs((int)(height / perpWallDist));
		    	   				// Each column that sees the panel moves the placeholder's y to
		    	   				// this x; drawing later covers columns x through y.
		    	   				if(currTranSprite[num] != null)
		    	   					currTranSprite[num].y = x; 
								if(mapvisible) worldMap[mapY][mapX].wall[side_t].seen = true;
						
		    	   				// An opaque panel hides what lies behind it from the map, and in
		    	   				// map mode it also ends the ray.
		    	   				if(!((TransparentWall)worldMap[mapY][mapX].wall[side_t]).seethrough)
		    	   					{
		    	   					if(map)
		    	   						hit = true;
		    	   					mapvisible = false;
		    	   					}
		    	   				// Stores what drawing this column of the panel needs later: the
		    	   				// wall, its distance, the texture column and the mirroring.
		    	   				trans.put(x+width*num, new TransparentRecord((TransparentWall)worldMap[mapY][mapX].wall[side_t],perpWallDist,texX,flipwall));
		    	   				}
						}
					else
						hit = true;
					}
				// A line-of-sight ray that reaches the player's cell ends there, and the foe is
				// told its distance to the player.
				if(enemy >= 0 && mapX == (int)(cam.getPosn().x) && mapY == (int)(cam.getPosn().y))
					{
					hit = true;
					double dist = Math.sqrt((myx - cam.getPosn().x)*(myx - cam.getPosn().x) + (myy - cam.getPosn().y)*(myy - cam.getPosn().y));
					foes[enemy].seenPlayer(player,dist);
					}
				}
			// Only screen columns are drawn; foe rays end here.
			if(enemy < 0)
				{
				int h = height;
				Wall currwall = worldMap[mapY][mapX].wall[side_t];
				if(map && mapvisible) currwall.seen = true;
				// Doors are drawn on the cell's centre line, half a cell along the step.
				if(currwall instanceof Door)
					{
					mapXc+=stepX/2.0;mapYc+=stepY/2.0;
					}
		        if(side == 1) {wallX = rayPos.x + ((mapYc - rayPos.y + (1 - stepY) / 2) / rayDir.y) * rayDir.x;}
		        else          {wallX = rayPos.y + ((mapXc - rayPos.x + (1 - stepX) / 2) / rayDir.x) * rayDir.y;}
		
		         wallX -= Math.floor((wallX));
		         double perpWallDist;
		   			// The perpendicular distance to the camera plane, rather than the length along
		   			// the ray, avoids fisheye distortion.
		   			if (side == 0) perpWallDist = Math.abs((mapXc - rayPos.x + (1 - stepX) / 2) / rayDir.x);
		   			else          perpWallDist = Math.abs((mapYc - rayPos.y + (1 - stepY) / 2) / rayDir.y);
			 // Example: with h 240 and distance 2 the wall is 120 pixels tall, drawn from row 60
			 // to row 180. Very small distances give huge heights, which are clipped to the
			 // screen.
			 int lineHeight = Math.abs((int)(h / perpWallDist));
				 int drawStart = -lineHeight / 2 + h / 2;
				 if(drawStart < 0)drawStart = 0;
				 int drawEnd = lineHeight / 2 + h / 2;
				 if(drawEnd > h)drawEnd = h;
			 
			 Color c = Color.black;
			 boolean texture = false;
			 
			 int texX = 0;
			
		      //x coordinate on the texture
		     texX = (int) (wallX * texWidth);
		     if(side == 0 && rayDir.x > 0) texX = texWidth - texX - 1;
		     if(side == 1 && rayDir.y < 0) texX = texWidth - texX - 1;
		     texture = true;

			 //draw the pixels of the stripe as a vertical line
			 if(texture && !map)
				{
				currwall = worldMap[mapY][mapX].wall[side_t];
				if(mapvisible) currwall.seen = true;
				for(int y = drawStart; y < drawEnd; y++)
				  {
					// Fixed-point texture row: d/256 is the offset of y from the top of the full,
					// unclipped wall. Example: lineHeight 240 and y 120 give d 30720 and texY
					// 30720*64/240/256 = 32, the middle of the texture.
					int d = y * 256 - h * 128 + lineHeight * 128;
					int texY = ((d * texHeight) / lineHeight) / 256;
					Color tc = Color.black;
					if((currwall instanceof Door))
						tc = ((Door)currwall).getpixel(texX, texY, flipwall);
					else
						tc = currwall.getpixel(texX, texY);
					//Mouse stuff
					if(mouse && mousex == x && mousey == y)
						{
						// The Drawable wall under the pointer is remembered, with its texture
						// coordinates and squared distance, for the weapon step after drawing. A
						// hit that is not Drawable clears mutX.
						mutX = -1;
						if(currwall instanceof Drawable)
							{
							mutItem = (Drawable)currwall;
							mutDist = perpWallDist*perpWallDist;
							mutX = texX;
							mutY = texY;
							}
						}
					int[] tc1 = new int[3];
					// Faces on y lines are drawn at half brightness to set them apart from x
					// faces.
					if(side == 1) 
		    			{
		    			tc1[0] = tc.getRed()/2;
		    			tc1[1] = tc.getGreen()/2;
		    			tc1[2] = tc.getBlue()/2;
		    			}
					else              
						{
						tc1[0] = tc.getRed();
		    			tc1[1] = tc.getGreen();
		    			tc1[2] = tc.getBlue();
		    			}
					// Darkness spares a lit area (map rows 40..60, columns 41..56) and bright
					// texels: red or blue above 185, or red more than three times both green and
					// blue.
					if(darkness && !(mapY >= 40 && mapY <= 60 && mapX >=41 && mapX <= 56))
		    			if(!(tc.getRed() > 185 || tc1[2] > 185 || (tc1[0] > 3*tc1[2] && tc1[0] > 3*tc1[1])))
		    				{
		    				// The factor is k/(d2+k). Example: k 1.5 and distance 1.5 give
		    				// 1.5/(2.25+1.5) = 0.4.
		    				double factor = 1/(1/darknessFactor*(perpWallDist*perpWallDist+darknessFactor));
		    				tc1[0] = (int)(tc1[0]*factor);
		    				tc1[1] = (int)(tc1[1]*factor);
		    				tc1[2] = (int)(tc1[2]*factor);
		    				}
					write.setPixel(x,y,tc1);
				  }
				}
			else
				{
				 if(side == 1) c = c.darker();
				 if(!map)
					{
					bufferGraphics.setColor(c);
					bufferGraphics.drawLine(x, drawStart, x, drawEnd);
					}
				}
			 //set the ZBuffer for the sprite casting
			ZBuffer[x] = perpWallDist; //perpendicular distance is used
			 //FLOOR CASTING
			if(!map)
				{
				// Floor point at the base of the wall that was hit, chosen by which face and
				// direction the ray met; the floor rows interpolate from the camera toward it.
				double floorXWall, floorYWall; //x, y position of the floor texel at the bottom of the wall
			  //4 different wall directions possible
			  if(side == 0 && rayDir.x > 0)
				{
				  floorXWall = mapXc;
				  floorYWall = mapY + wallX;
				}
			  else if(side == 0 && rayDir.x < 0)
				{
				  floorXWall = mapXc + 1.0;
				  floorYWall = mapY + wallX;
				 }
			  else if(side == 1 && rayDir.y > 0)
			  	{
				  floorXWall = mapX + wallX;
				  floorYWall = mapYc;
				}
			  else
			  	{
				  floorXWall = mapX + wallX;
				  floorYWall = mapYc + 1.0;
				  }
		
			  double distWall, distPlayer, currentDist;
		
			  distWall = perpWallDist;
			  distPlayer = 0.0;
		
			  if(drawEnd < -1) drawEnd = h + 1;  //becomes < 0 when the integer overflows
			  //draw the floor from drawEnd to the bottom of the screen
			  int startfloor = drawEnd;
			  // The floor starts just below the wall. If the wall fills the column, the start is
			  // past the bottom and no rows are drawn.
			  if(drawEnd >= h)startfloor = h + 1;
			  for(int y = startfloor; y <= h; y++)
				{
				// Distance of the floor point seen at row y. Example: h 240 gives 1.0 at y 239 and
				// about 1.97 at y 180.
				currentDist = h / (2.0 * (y+1) - h);
		
				// weight is how far that distance lies from the camera toward the wall base, and
				// the floor point is the matching blend of the two positions.
				double weight = (currentDist - distPlayer) / (distWall - distPlayer);
		
				double currentFloorX = weight * floorXWall + (1.0 - weight) * myx;
				double currentFloorY = weight * floorYWall + (1.0 - weight) * myy;
		
				// Texture coordinates are the fractional position times 64, wrapped into 0..63.
				int floorTexX = (int)(currentFloorX * texWidth)%texWidth, floorTexY = (int)(currentFloorY * texHeight)%texHeight;
		
				if(floorTexX < 0) floorTexX += texWidth;
				if(floorTexY < 0) floorTexY += texHeight;

				//floor
				Color tc;
				Color tcc = Color.black;
				// Zero or negative coordinates fall back to black.
				if(currentFloorY > 0 && currentFloorX > 0)
					{
					Block b = worldMap[(int)currentFloorY][(int)currentFloorX];
					// At a door cell, the floor sample moves one cell toward the side the texel is
					// on, so the door's own cell does not supply the floor.
					if(b != null && b.isDoor) //don't draw floor at door
						{
						if(((Door)b.wall[0]).vert)
							{
							if(floorTexX < texWidth/2)
								currentFloorX -= 1;
							else currentFloorX += 1;
							}
						else
							{
							if(floorTexY < texWidth/2)
								currentFloorY -= 1;
							else currentFloorY += 1;
							}
						}
					// The byte maps are indexed [y][x], like worldMap.
					tc = textures[floorMap[(int)currentFloorY][(int)currentFloorX]].pix[floorTexX][floorTexY];
					// With a skybox, cells using the default ceiling texture leave tcc black, and
					// the sky shows through.
					if(!skybox || ceilingMap[(int)currentFloorY][(int)currentFloorX] != ceilTex)
						tcc = textures[ceilingMap[(int)currentFloorY][(int)currentFloorX]].pix[floorTexX][floorTexY];
					}
				else tc = tcc = Color.black;
				int[] tc1 = {tc.getRed(),tc.getGreen(),tc.getBlue()}; 
				if(darkness && tc.getRed() <= 185 && tc1[2] <= 185 && (tc1[0] <= 3*tc1[2] || tc1[0] <= 3*tc1[1]))
					{
					double factor = 1/(1/darknessFactor*(currentDist*currentDist+darknessFactor));
					tc1[0] = (int)(tc1[0]*factor);
					tc1[1] = (int)(tc1[1]*factor);
					tc1[2] = (int)(tc1[2]*factor);
					}
				// Raised floor in a small level 2 area: texels are drawn 70/currentDist rows
				// higher, and h grows to extend the loop while the shifted rows are still on
				// screen.
				if(level == 2 && currentFloorY >= 83 && currentFloorY <= 89 && currentFloorX >= 84 && currentFloorX <= 86) //Extra floor
					{
					if(y-(int)(10/currentDist) >= height) break;
					write.setPixel(x,y-(int)(70/currentDist),tc1);
					if(y >= h-1 && y-(int)(70/currentDist) < height) h += 1;
					}
				else if(h <= height && y != h)
					write.setPixel(x,y,tc1);
				//Ceiling
				if(!skybox || !tcc.equals(Color.black))
					{
					tc1[0] = tcc.getRed();
					tc1[1] = tcc.getGreen();
					tc1[2] = tcc.getBlue();
					
					if(darkness)
						{
						if(!(mapY >= 40 && mapY <= 60 && mapX >=41 && mapX <= 56))
							{
							double factor = 1/(1/darknessFactor*(currentDist*currentDist+darknessFactor));
							tc1[0] = (int)(tc1[0]*factor);
							tc1[1] = (int)(tc1[1]*factor);
							tc1[2] = (int)(tc1[2]*factor);
							}
						}
					// The ceiling mirrors the floor: floor row y is copied to row height - y, and
					// rows outside the buffer are skipped.
					if(height-y < height && height-y >= 0)
						write.setPixel(x,height - y,tc1);
					}
				}
			  
				}
			}
			}
		// Reset to the camera position, since the foe rays overwrote these values.
		myx = cam.getPosn().x;
		myy  = cam.getPosn().y;

		// Sprites and transparent panels are drawn farthest first, each over what is already
		// there.
		for(int i=0;i<spriteOrder.length;i++)
			{
			// Entries at or above numSprites are panel slots registered during the ray pass.
			if(spriteOrder[i] >= numSprites) //if transparent sprite
				{
				Sprite sp = currTranSprite[spriteOrder[i]-numSprites];
				for(int j=(int)sp.x;j<=(int)sp.y;j++)
					{
					// Columns where no ray saw this panel have no record and are skipped.
					TransparentRecord tr = trans.get(j+width*(spriteOrder[i]-numSprites));
					if(tr == null) continue;
					double perpWallDist = tr.perpWallDist;
					int lineHeight = Math.abs((int)(height / perpWallDist));
				    int texX = tr.texX;
				    int drawStart = -lineHeight / 2 + height / 2;
					if(drawStart < 0)drawStart = 0;
					int drawEnd = lineHeight / 2 + height / 2;
					if(drawEnd >= height) drawEnd = height;
					Color c = Color.black;
					if(!map)
						{
						Wall currwall = tr.dwall; 
						boolean flipwall = tr.flipwall;
									
						for(int y = drawStart; y < drawEnd; y++)
						  {
						  	int d = y * 256 - height * 128 + lineHeight * 128;
							int texY = ((d * texHeight) / lineHeight) / 256;
							Color tc;
							// Conveyors animate using the frame time.
							if(((currwall instanceof Conveyor)))
								tc = ((Conveyor)currwall).getpixel(texX, texY, flipwall,frameTime);
							else
								tc = ((TransparentWall)currwall).getpixel(texX, texY,flipwall);
							// Null pixels are holes in the panel and leave the pixel behind
							// unchanged.
							if(tc != null)
								{
								//Mouse stuff
								if(mouse && mousex == j && mousey == y)
									{
									mutX = -1;
									if(currwall instanceof Drawable)
										{
										if(!flipwall)
											mutX = texX;
										else mutX = texWidth - texX - 1;	
										mutY = texY;
										mutItem = (Drawable)currwall;
										mutDist = perpWallDist*perpWallDist;
										}
									}
								int[] tc1 = new int[3];
								// Vertical panels are drawn at half brightness, like faces on y
								// lines.
								if(((TransparentWall) currwall).vert) 
					    			{
					    			tc1[0] = tc.getRed()/2;
					    			tc1[1] = tc.getGreen()/2;
					    			tc1[2] = tc.getBlue()/2;
					    			}
								else              
									{
									tc1[0] = tc.getRed();
					    			tc1[1] = tc.getGreen();
					    			tc1[2] = tc.getBlue();
					    			}
								if(darkness)
					    			{
									double factor = 1/(1/darknessFactor*(perpWallDist*perpWallDist+darknessFactor));
									tc1[0] = (int)(tc1[0]*factor);
									tc1[1] = (int)(tc1[1]*factor);
									tc1[2] = (int)(tc1[2]*factor);
					    			}
								write.setPixel(j,y,tc1);
								}
						  }
						}
					else
						{
						// In map mode panels are only marked seen.
						Wall currwall = tr.dwall;
						currwall.seen = true;
						((TransparentWall)currwall).getpixel(texX, 0,false);
						}
					}
				continue;
				}
			// Regular sprite: textures are 64x64, except the boss, which uses 128x128.
			Texture t2 = sprite[spriteOrder[i]].tex;
			int texHeight2 = texHeight; //Number changes depending on enemy
			int texWidth2 = texWidth;
			if(sprite[spriteOrder[i]] instanceof Boss)
				{
				texWidth2 = 128;
				texHeight2 = 128;
				}
			
			//translate sprite position to relative to camera
			double spriteX = sprite[spriteOrder[i]].x - myx;
			double spriteY = sprite[spriteOrder[i]].y - myy;

			//transform sprite with the inverse camera matrix
			// [ planeX   dirX ] -1                                       [ dirY      -dirX ]
			// [               ]       =  1/(planeX*dirY-dirX*planeY) *   [                 ]
			// [ planeY   dirY ]                                          [ -planeY  planeX ]

			double planeX = cam.getPlane().x;
			double planeY = cam.getPlane().y;
			double dirX = cam.getDir().x;
			double dirY = cam.getDir().y;
			
			// Inverse of the 2x2 matrix [plane dir]. transformX is the sideways offset and
			// transformY the depth.
			double invDet = 1.0 / (planeX * dirY - dirX * planeY); //required for correct matrix multiplication

			double transformX = invDet * (dirY * spriteX - dirX * spriteY); 
			double transformY = invDet * (-planeY * spriteX + planeX * spriteY); //this is actually the depth inside the screen, that what Z is in 3D

			// Example: transformX 0.5 and transformY 2 give 160 * 1.25 = 200.
			int spriteScreenX = (int)((width / 2) * (1 + transformX / transformY));
			
			double vMove = 0;
			int vMoveScreen = (int)(vMove / transformY);
			
			//calculate lowest and highest pixel to fill in current stripe
			int spriteHeight = Math.abs((int)(height / transformY)); //using 'transformY' instead of the real distance prevents fisheye
			int drawStartY = -spriteHeight / 2 + height / 2 + vMoveScreen;
			// The boss is drawn taller and raised: its top starts 1.5 sprite heights above the
			// centre, and its height and width are doubled.
			if(sprite[spriteOrder[i]] instanceof Boss)
				{
				drawStartY = -6*spriteHeight / 4 + height / 2 + vMoveScreen;
				}
			 
			if(drawStartY < 0) drawStartY = 0;
			int drawEndY = spriteHeight / 2 + height / 2 + vMoveScreen;
			if(drawEndY >= height) drawEndY = height-1;
			
			if(sprite[spriteOrder[i]] instanceof Boss)
				spriteHeight*=2;
			//calculate width of the sprite
			int spriteWidth = Math.abs((int)(height / transformY));
			if(sprite[spriteOrder[i]] instanceof Boss)
				spriteWidth *= 2;
			int drawStartX = -spriteWidth / 2 + spriteScreenX;
			if(drawStartX < 0) drawStartX = 0;
			int drawEndX = spriteWidth / 2 + spriteScreenX;
			if(drawEndX >= width) drawEndX = width - 1;
			
			//loop through every vertical stripe of the sprite on screen
			for(int stripe = drawStartX; stripe < drawEndX; stripe++)
				{
				// Texture column for this screen stripe, scaled from the sprite's on-screen width.
				int texX = (int)((256 * (stripe - (-spriteWidth / 2 + spriteScreenX)) * texWidth2 / spriteWidth) / 256);
				//skip stripes behind the camera or off screen
				if(transformY <= 0 || stripe <= 0 || stripe >= width) continue;
					
				// Stripes behind a nearer wall column are skipped.
				if(transformY < ZBuffer[stripe] && !map)
					for(int y = drawStartY; y < drawEndY; y++) //for every pixel of the current stripe
						{
						int texY = 0;
						int d = 0;
						if(sprite[spriteOrder[i]] instanceof Boss)
							{
							// Boss rows are offset by a quarter of the doubled height to match the
							// raised start.
							d = (y+spriteHeight/4) * 256 - height * 128 + spriteHeight * 128;
							texY = ((d * texHeight2) / spriteHeight) / 256;
							}
						else
							{
							d = y * 256 - height * 128 + spriteHeight * 128; //256 and 128 factors to avoid floats
							texY = ((d * texHeight2) / spriteHeight) / 256;
							// Other sprites wrap out-of-range coordinates back into the 64-pixel
							// texture.
							if(texX < 0 || texX >= texWidth)
								texX = Math.abs(texX%texWidth);
							if(texY < 0 || texY >= texHeight)
								texY = Math.abs(texY%texHeight);
							}
						
						Color scolor = sprite[spriteOrder[i]].getpixel(texX, texY);
						if(!scolor.equals(Color.black)) //black is the invisible color
							{
							//Mouse stuff
							if(mouse && mousex == stripe && mousey == y)
								{
								mutX = -1;
								if(sprite[spriteOrder[i]] instanceof Drawable)
									{
									mutItem = (Drawable)sprite[spriteOrder[i]];
									mutDist = spriteDistance[spriteOrder[i]];
									mutX = texX;
									mutY = texY;
									}
								}
							int[] tc1 = {scolor.getRed(),scolor.getGreen(),scolor.getBlue()};
							// Darkness here uses spriteDistance, which is already squared. It
							// spares sprites in the lit area and bright texels, as for walls.
							if(darkness && !(sprite[spriteOrder[i]].y >= 40 && sprite[spriteOrder[i]].y <= 60 && sprite[spriteOrder[i]].x >=41 && sprite[spriteOrder[i]].x <= 56))
								{
									if(!(tc1[0] > 185 || tc1[2] > 185 || (tc1[0] > 3*tc1[2] && tc1[0] > 3*tc1[1])))
										{
										double factor = 1/(1/darknessFactor*(spriteDistance[spriteOrder[i]]+darknessFactor));
										tc1[0] = (int)(tc1[0]*factor);
										tc1[1] = (int)(tc1[1]*factor);
										tc1[2] = (int)(tc1[2]*factor);
										}
								}
							write.setPixel(stripe,y,tc1);
							}
						}
				  }
			  }
		
		// Weapon effects on the Drawable under the pointer when in range: weapon 0 welds, 1
		// freezes and 2 melts. mutDist is a squared distance here. Each branch switches between
		// the hit loop (clip 4 for the welder, 15 otherwise) and the torch loop 9 for firing at
		// nothing, using clipon so a loop starts only once.
		if(mutX >= 0 && player.currweapon() == 0 && mutDist < player.getRange())
			{
			if(mouse && !clipon[4])
				{
				if(clipon[9])
					{
					clipon[9] = false;
					clips[9].stop();
					}
				clipon[4] = true;
				clips[4].loop();
				}
			mutItem.weld(mutX,mutY,player.isExtended());
			}
		else if(mouse && player.currweapon() == 0 && !clipon[9])
			{
			if(clipon[4])
				{
				clipon[4] = false;
				clips[4].stop();
				}
			clipon[9] = true;
			clips[9].loop();
			}
		else if(mutX >= 0 && player.currweapon() == 1 && mutDist < player.getRange())
			{
			if(clipon[9])
				{
				clipon[9] = false;
				clips[9].stop();
				}
			if(!clipon[15])
				{
				clipon[15] = true;
				clips[15].loop();
				}
			mutItem.freeze(mutX, mutY);
			}
		else if(mouse && player.currweapon() == 1 && !clipon[9])
			{
			if(clipon[15])
				{
				clipon[15] = false;
				clips[15].stop();
				}
			clipon[9] = true;
			clips[9].loop();
			}
		else if(mutX >= 0 && player.currweapon() == 2 && mutDist < player.getRange())
			{
			if(clipon[9])
				{
				clipon[9] = false;
				clips[9].stop();
				}
			if(!clipon[15])
				{
				clipon[15] = true;
				clips[15].loop();
				}
			mutItem.melt(mutX, mutY);
			}
		else if(mouse && player.currweapon() == 2 && !clipon[9])
			{
			if(clipon[15])
				{
				clipon[15] = false;
				clips[15].stop();
				}
			clipon[9] = true;
			clips[9].loop();
			}
		
		// A taken pickup is removed only after drawing, so the indices used this frame stay valid.
		if(removalsprite > -1)
			removeSprite(removalsprite);
		
		// Releasing the button stops all weapon loops.
		if(!mouse)
			{
			if(clipon[9])
				{
				clipon[9] = false;
				clips[9].stop();
				}
			if(clipon[4])
				{
				clipon[4] = false;
				clips[4].stop();
				}
			if(clipon[15]) //turn off freezeclip
				{
				clipon[15] = false;
				clips[15].stop();
				}
			}
		// A click lasts exactly one frame.
		if(click && mouse)
			{
			mouse = false;
			click = false;
			}
		// frameTime is updated only when the clock has not gone backwards. toggleExecution sets
		// time 2 s ahead on resume, so the first frame back keeps the previous frameTime.
		oldTime = time;
		time = System.currentTimeMillis();
		if(oldTime <= time)
			{
			frameTime = ((time - oldTime) / 1000.0); //frameTime is in seconds
			// Busy-waits to cap the frame rate. Example: after 10 ms it waits until about 16.7 ms
			// have passed.
			while(frameTime < 1/(maxFrames)) //cap the frame rate
				{
				time = System.currentTimeMillis();
				frameTime = ((time- oldTime) / 1000.0);
				}
			}
		if(mapo)
			drawMap(myx,myy);
		if(showfps)
			{
			bufferGraphics.setColor(Color.white);           
			String s = " "+(1.0/frameTime)+" ";
			// Keeps the first five characters of the padded rate.
			s = s.subSequence(0, 5)+" ";
			bufferGraphics.drawString(s, 20, 20);
			}
		player.drawHUD(bufferGraphics,hudimgs);
		// On death, sounds stop, the music changes and the game enters game over; space then
		// reloads the level.
		if(player.getHealth() <= 0)
			{
			music1.setOrder(18);
			for(int ij=0;ij<clips.length;ij++)
				endSound(ij);
			gamestate = 0;
			}
		//speed modifiers
		moveSpeed = frameTime * 5.0; //the constant value is in squares/second
		// Speeds scale with frame time. Example: at 60 frames per second the player moves 5/60 =
		// 0.083 squares and turns 0.05 radians per frame.
		rotSpeed = frameTime * 3.0; //the constant value is in radians/second
		g.drawImage(offscreen,0,0,scale*width, scale*height,this);
		// Clears the count left by early returns in earlier frames.
		numTimes--;
		if(numTimes > 0)
			{
			System.out.println("reset");
			numTimes=0;
			}
		// Schedules the next frame.
		repaint();
		}
	 
	 /**
	  * Replaces the default update, which clears the area first, so each frame is drawn straight
	  * over the previous one.
	  */
	 public void update(Graphics g)
		 {
		 paint(g);
		 }
	 
	public void destroy() 
		{
		
		}
	/**
	 * Pausing from play stops all sounds and shows the menu; any other state resumes play and
	 * redraws.
	 */
	public void toggleExecution()
		{
		if(gamestate == 2)
			{
			stopAllSounds();
			gamestate = 6; //pause
			}
		else
			{
			gamestate = 2;
			time = System.currentTimeMillis() + 2000;
			repaint();
			}
		}
	/**
	 * Moves and turns the camera from the held keys. Movement is checked per axis, so the player
	 * slides along obstacles: sprites in collsprites block by a box test, and map cells block
	 * through isCollidable at a look-ahead point.
	 */
	private void handlekeys(int[] collsprites)
		{
		double posX = cam.getPosn().x;
		double posY = cam.getPosn().y;
		double dirX = cam.getDir().x;
		double dirY = cam.getDir().y;
		double planeX = cam.getPlane().x;
		double planeY = cam.getPlane().y;
		double nposX = 0;
		double nposY = 0;
		// Limits a step to one square, so a long frame cannot carry the player through a wall.
		if(moveSpeed > 1) moveSpeed = 1;
		// The level 3 panel at column 2, row 95 holds the player in place while it is collidable.
		if(level == 3 && (int) (posX) == 2 && (int)(posY) == 95 && ((PsuedoBlock)worldMap[95][2]).isCollidable())
			moveSpeed = 0;
		boolean strafeq = qp;
		boolean strafee = ep;
		double moveSpeed1 = moveSpeed;
		double moveSpeed2 = moveSpeed;
		// With Shift held, a and d strafe instead of rotating.
		if(ap && shiftp)
		{
		strafeq = true;
		}
		if(dp && shiftp)
		{
		strafee = true;
		}
		if(sp)
			moveSpeed1 = -moveSpeed;
		if (wp || sp)
		{
			// Sprites are probed two steps ahead. Example: a step of 0.083 probes 0.167 ahead.
			nposX = posX + 2.0*dirX * (moveSpeed1);
		 nposY = posY + dirY*2.0 * (moveSpeed1);
		 int k = 0;
		 boolean xposs = true;
		boolean yposs = true;
		double th = 0.3;
		// Stops at the -1 sentinel, or once both axes are blocked.
		while((xposs ||yposs) && collsprites[k] != -1)
			{
			Sprite con = sprite[collsprites[k]];
			// Half-width of each sprite's blocking box: 0.5 for fire, 0.4 for checkpoints, 1 for
			// the boss and 0.3 otherwise.
			if(con instanceof Fire) th = 0.5;
			else if(con instanceof Checkpoint) th = 0.4;
			else if(con instanceof Boss) th = 1;
			else th = 0.3;
			if(con.x-th < nposX && con.x+th > nposX && con.y-th < posY && con.y+th > posY)
				{
				// Pickups never block. If the player takes one, it is queued for removal and the
				// loop moves on; only one removal is kept per frame.
				if(!(con instanceof Pickup))
					xposs = false;
				else if(player.pickUp((Pickup)con))
					{
					removalsprite = collsprites[k];
					k++;
					continue;
					}
				}
			if(con.x-th < posX && con.x+th > posX && con.y-th < nposY && con.y+th > nposY)
				{
				if(!(con instanceof Pickup))
					yposs = false;
				else if(player.pickUp((Pickup)con))
					{
					removalsprite = collsprites[k];
					k++;
					continue;
					}
				}
			k++;
			}
		 // The wall probe reaches five steps ahead (two plus three), while the actual move is one
		 // step. Example: a step of 0.083 probes 0.417 ahead.
		 nposX += 3.0 * dirX * (moveSpeed1);
		 nposY += 3.0 * dirY * (moveSpeed1);
			if(xposs&&!isCollidable((int)(nposX), (int)(posY))) 
				posX = posX+dirX * moveSpeed1;
			if(yposs&&!isCollidable((int)(posX), (int)(nposY))) 
				posY = posY+dirY * moveSpeed1;
		}
		//strafe if no wall to the side
		if (strafeq) moveSpeed2 = -moveSpeed;
		if(strafeq || strafee)
			{
			// Strafing moves along the camera plane, whose length of 0.66 makes it slower than
			// walking.
			nposX = posX + 2.0*planeX * (moveSpeed2);
			nposY = posY + planeY*2.0 * (moveSpeed2);
			boolean xposs = true;
			boolean yposs = true;
			double th = 0.3;
			int k = 0;
			while((xposs ||yposs) && collsprites[k] != -1)
				{
				Sprite con = sprite[collsprites[k]];
				// While strafing, fire blocks within 2 units, and pickups block like any other
				// sprite and are not collected.
				if(con instanceof Fire) th = 2;
				else if(con instanceof Boss) th = 1;
				else th = 0.3;
				if(con.x-th < nposX && con.x+th > nposX && con.y-th < posY && con.y+th > posY)
					xposs = false;
				if(con.x-th < posX && con.x+th > posX && con.y-th < nposY && con.y+th > nposY)
					yposs = false;
				k++;
				}
			nposX += 3.0 * planeX * (moveSpeed2);
			nposY += 3.0 * planeY * (moveSpeed2);
			if(xposs&&!isCollidable((int)(nposX), (int)(posY))) 
						posX = posX+planeX * moveSpeed2;
			if(yposs&&!isCollidable((int)(posX), (int)(nposY))) 
						posY = posY+planeY * moveSpeed2;
			}
		// The camera moves only after both axes are resolved.
		if(wp || sp || ep || qp || shiftp) cam.updatePosn(new Vector(posX,posY));
      
      //rotate to the left
      if (ap && !shiftp)
      {
        //both camera direction and camera plane must be rotated
        double oldDirX = dirX;
        // 2D rotation by rotSpeed applied to both dir and plane, so the view stays consistent; the
        // d key below uses the negative angle.
        dirX = dirX * Math.cos(rotSpeed) - dirY * Math.sin(rotSpeed);
        dirY = oldDirX * Math.sin(rotSpeed) + dirY * Math.cos(rotSpeed);
        double oldPlaneX = planeX;
        planeX = planeX * Math.cos(rotSpeed) - planeY * Math.sin(rotSpeed);
        planeY = oldPlaneX * Math.sin(rotSpeed) + planeY * Math.cos(rotSpeed);
        cam.updateDir(new Vector(dirX,dirY),new Vector(planeX,planeY));
      }
      
      //rotate to the right
      if (dp && !shiftp)
      {
        //both camera direction and camera plane must be rotated
        double oldDirX = dirX;
        dirX = dirX * Math.cos(-rotSpeed) - dirY * Math.sin(-rotSpeed);
        dirY = oldDirX * Math.sin(-rotSpeed) + dirY * Math.cos(-rotSpeed);
        double oldPlaneX = planeX;
        planeX = planeX * Math.cos(-rotSpeed) - planeY * Math.sin(-rotSpeed);
        planeY = oldPlaneX * Math.sin(-rotSpeed) + planeY * Math.cos(-rotSpeed);
        cam.updateDir(new Vector(dirX,dirY),new Vector(planeX,planeY));
      }
		}
	 /**
	  * Clears the held-key flags, accepting either letter case.
	  */
	 public void keyReleased(KeyEvent e)
        {
         char c = e.getKeyChar();
         switch (c) {

         case 'a' :
         case 'A' :
           ap = false;
           break;

         case 'd' :
         case 'D' :
           dp = false;
           break;

         case 'w' :
         case 'W' :
           wp = false;
           break;
           
         case 's' :
         case 'S' :
           sp = false;
           break;
           
         case 'q' :
         case 'Q' :
           qp = false;
           break;
           
         case 'e' :
         case 'E' :
           ep = false;
           break;
         }
         
         // Shift is matched by key text or by key code.
         if( KeyEvent.getKeyText(e.getKeyCode()).equalsIgnoreCase("Shift") || (e.getKeyCode() == KeyEvent.VK_SHIFT))
            {
        	shiftp = false;
            }
        }

      public void keyTyped(KeyEvent e) {}

      /**
       * In the menu every key goes to the menu. Otherwise the method sets held-key flags and
       * handles one-shot actions.
       */
      public void keyPressed(KeyEvent e)
	     {
      	 if(gamestate == 6)
		  	{
      		menu.handleKey(e);
      		return;
		  	}
         char c = e.getKeyChar();
	     boolean redraw = true;
	     // Starting speeds for a key press; paint recomputes both from the frame time on each play
	     // frame.
	     moveSpeed = 0.1;
	     rotSpeed = 0.1;
	     switch (c)
		       {
	
	         case 'w' :
	         case 'W' :
	        	 // w and s exclude each other: a press is ignored while the opposite key is held.
	        	 if(!sp)
	        		 wp = true;
	           break;
	
	         case 'a' :
	         case 'A' :
	           ap = true;
	           break;
	
	         case 's' :
	         case 'S' :
	        	 if(!wp)
	        		 sp = true;
	           break;
	
	         case 'd' :
	         case 'D' :
	           dp = true;
	           break;
	         
	         case 'q' :
	         case 'Q' :
	           qp = true;
	           break;
	           
	         case 'e' :
	         case 'E' :
	           ep = true;
	           break;
	         
	         case 'm' :
	         case 'M' :
	           // Shift+M toggles the overlay map and plain M the full map; turning one on turns
	           // the other off.
	           if(shiftp)
	        	   {
	        	   map = false;
	        	   mapo = !mapo;
	        	   }
	           else
	        	   {
	        	   mapo = false;
	        	   map = !map;
	        	   }
	           break;
	         
	         case 'f':
	        	 showfps = !showfps;
	        	 break;
	        	 
	         case '1':
	        	 player.changeWeapon(0);
	        	 break;
	        	 
	         case '2':
	        	 player.changeWeapon(1);
	        	 break;
	        	 
	         case '3':
	        	 player.changeWeapon(2);
	        	 break;
	         
	         case ' ':
	        	 // Space leaves the win screen for the credits, restarts after death, and during
	        	 // play works the console and doors.
	        	 if(gamestate == 4)
	        		 {
	        		 gamestate = 6;
	        		 menu.goToCredits();
	        		 repaint();
	        		 return;
	        		 }
	        	 // The reload happens on the next paint, and the level loader's respawn logic
	        	 // restores the player.
	        	 if(player.getHealth() <= 0 || gamestate == 0)
	        		 {
	        		 gamestate = 1;
	        		 }
	        	 double posX = cam.getPosn().x;
	        	 double posY = cam.getPosn().y;
	        	 // Level 1 console: space near x above 95 and y between 70 and 73 plays a sound
	        	 // and clears map rows 74..88, columns 78..92. The null check on (75,78) makes
	        	 // this happen once.
	        	 if(level == 1 && posY > 70 && posY < 73 && posX > 95 &&  worldMap[75][78] != null)
	        		 {
	        		 System.out.println("Console pressed"+posX+" "+posY);
	        		 playSound(11);
	        		 for(int i=74;i<89;i++)
	        			 for(int j=78;j<93;j++)
	        				 worldMap[i][j] = null;
	        		 }
	        	 // Toggles any door in the four neighbouring cells.
	        	 if(worldMap[(int)posY+1][(int)posX] != null && worldMap[(int)posY+1][(int)posX].isDoor)
       	 	 		{
	        		((Door)worldMap[(int)posY+1][(int)posX].wall[0]).toggle(player);
       	 	 		}
	        	 if(worldMap[(int)posY-1][(int)posX] != null && worldMap[(int)posY-1][(int)posX].isDoor)
       	 	 		{
	        		((Door)worldMap[(int)posY-1][(int)posX].wall[0]).toggle(player);
       	 	 		}
	        	 if(worldMap[(int)posY][(int)posX+1] != null && worldMap[(int)posY][(int)posX+1].isDoor)
       	 	 		{
	        		((Door)worldMap[(int)posY][(int)posX+1].wall[0]).toggle(player);
       	 	 		}
	        	 if(worldMap[(int)posY][(int)posX-1] != null && worldMap[(int)posY][(int)posX-1].isDoor)
       	 	 		{
	        		((Door)worldMap[(int)posY][(int)posX-1].wall[0]).toggle(player);
       	 	 		}
	        	 break;
	         
	         default :
	           redraw = false;
	         }
         
         if( KeyEvent.getKeyText(e.getKeyCode()).equalsIgnoreCase("Shift") || (e.getKeyCode() == KeyEvent.VK_SHIFT))
            {
        	shiftp = true;
            }
         // Grants weapon 2 through a weapon pickup.
         if(e.getKeyCode() == KeyEvent.VK_PAGE_UP && shiftp) //Shift + PageUp cheat
        	 player.pickUp(new WeaponPickup(0,0,1,2));
         // Escape pauses only during play.
         if(e.getKeyCode() == KeyEvent.VK_ESCAPE && gamestate == 2)
			 {
			 toggleExecution();
			 }
	
	     if (redraw) repaint();
	
	}
	
	public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}
    /**
     * Marks a press that ends after one frame and records the pointer in buffer pixels. Example: a
     * click at (300, 200) on the scaled applet maps to (150, 100).
     */
    public void mouseClicked(MouseEvent e) 
	  {
	  mouse = true;
	  click = true;
	  mousex = e.getX()/scale;
	  mousey = e.getY()/scale;
	  }
    /**
     * Held press; mouseReleased ends it.
     */
    public void mousePressed(MouseEvent e) 
	  {
	  mouse = true;
	  mousex = e.getX()/scale;
	  mousey = e.getY()/scale;
	  }
    /**
     * Keeps the aim point following the pointer while the button is held.
     */
    public void mouseDragged(MouseEvent e)
	   {
	  mousex = e.getX()/scale;
	  mousey = e.getY()/scale;
	  }
	public void mouseMoved(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) 
	  {
	  mouse = false;
	  }

    /**
     * Copies a loaded image into a Color grid indexed [x][y], the layout that texture lookups use.
     */
    private Color[][] imgCmv(Image ibm)
    	{
    	BufferedImage im = convert(ibm);
    	Color[][] cr = new Color[im.getWidth()][im.getHeight()];
    	for(int i = 0; i<im.getWidth(); i++)
    		{
    		for(int j = 0; j<im.getHeight(); j++)
    			{
    			cr[i][j] = new Color(im.getRGB(i, j));
    			}
    		}
    	return cr;
    	}
    
 /**
  * Builds the wall grid from a map image, with each cell a 2x2 pixel block. Its top-left pixel
  * selects the kind: black is empty, the door colour makes a door, the panel colour makes a
  * transparent panel, and anything else a solid block whose four pixels give its four face
  * textures. Each new colour gets the next texture number after those already in colors.
  */
 private Block[][] imgToMap(Image ibm, HashMap<Color,Integer> colors)
    	{
    	BufferedImage im = convert(ibm);
    	// The first index comes from the image column, while the renderer reads worldMap[y][x], so
    	// image columns become map rows.
    	Block[][] map = new Block[im.getWidth()/2][im.getHeight()/2];
    	Color c;
    	int numseen = colors.size();
    	Color door = new Color(141,63,61);
    	Color elevdoor = new Color(83,119,111);    	
    	Color trans = new Color(175,145,175);
    	for(int i = 0; i<im.getWidth(); i+=2)
    		{
    		for(int j = 0; j<im.getHeight(); j+=2)
    			{
    			c = new Color(im.getRGB(i, j));
    			if(c.equals(Color.black))
    				map[i/2][j/2] = null;
    			else if(c.equals(door))
    				{
    				boolean vert = false;
    				boolean elev = false;
    				// Door: a bottom-right pixel in the door or elevator colour makes it vertical,
    				// with its texture colour taken from the top-right pixel. Otherwise the
    				// texture colour is the bottom-right pixel, and a top-right pixel in the
    				// elevator colour still marks an elevator door.
    				c = new Color(im.getRGB(i+1, j+1));
    				if(c.equals(door)) //diagonal case
    					{
    					c = new Color(im.getRGB(i+1, j));
    					vert = true;
    					}
    				else if(c.equals(elevdoor))
    					{
    					c = new Color(im.getRGB(i+1, j));
    					vert = true;
      					elev = true;
      					}
    				else if((new Color(im.getRGB(i+1, j))).equals(elevdoor))
    					elev = true;
    				int tnum;
    				if(colors.containsKey(c))
    					tnum = colors.get(c);
    				 else
    					{
    					// Texture numbers are 1-based and wrap around past numTextures, with a
    					// warning. Example: with 5 textures, a sixth new colour gets number 1.
    					numseen++;
    					if(numseen > numTextures)
    						{
    						System.out.println("Too many colors in map file!");
    						numseen-=numTextures;
    						}
    					colors.put(c, numseen);
    					tnum = numseen;
    					}
    				map[i/2][j/2] = new Block(tnum,vert,elev);
    				// Doors are added to dynamics so they update every frame.
    				dynamics[numDynamics] = ((Door)map[i/2][j/2].wall[0]);
    				// A bottom-left pixel other than the door colour locks the door with that
    				// colour.
    				c = new Color(im.getRGB(i, j+1));
    				numDynamics++;
    				if(!c.equals(door))
    					((Door)map[i/2][j/2].wall[0]).lock(c);
    				}
    			else if(!c.equals(trans))
    				{
    				// Face colours in Block argument order: bottom-left, top-left, bottom-right,
    				// top-right.
    				Color[] crs = new Color[]{new Color(im.getRGB(i, j+1)),c,new Color(im.getRGB(i+1, j+1)),new Color(im.getRGB(i+1, j))};
    				int[] ts = new int[4];
    				boolean[] whites = null;
    				// On level 2, white face pixels become ColoringWall faces using the texture
    				// number given to white.
    				if(level == 2)
    					whites = new boolean[4];
    				for(int k=0;k<4;k++)
    					{
    					if(crs[k].equals(Color.white) && level == 2)
    						whites[k] = true;
    					if(colors.containsKey(crs[k]))
    						ts[k] = colors.get(crs[k]);
	    				else
	    					{
	    					numseen++;
	    					if(numseen > numTextures)
	    						{
	    						System.out.println("Too many colors in map file!");
	    						numseen-=numTextures;
	    						}
	    					colors.put(crs[k], numseen);
	    					ts[k] = numseen;
	    					}
    					}
    				map[i/2][j/2] = new Block(ts[0],ts[1],ts[2],ts[3]);
    				if(level == 2)
    					for(int ij=0;ij<4;ij++)
    						if(whites[ij])
    							map[i/2][j/2].wall[ij] = new ColoringWall(ts[ij]);
    				}
    			else
    				{
    				//wall is transparent from this point forward
    				boolean vert = true;
    				// Panel: vertical unless the bottom-right pixel repeats the panel colour; then
    				// it is horizontal and its texture comes from the top-right pixel.
    				c = new Color(im.getRGB(i+1, j+1));
    				if(c.equals(trans)) //diagonal case
    					{
    					c = new Color(im.getRGB(i+1, j));
    					vert = false;
    					}
    				int tnum;
    				if(colors.containsKey(c))
    					tnum = colors.get(c);
    				 else
    					{
    					numseen++;
    					if(numseen > numTextures)
    						{
    						System.out.println("Too many colors in map file!");
    						numseen-=numTextures;
    						}
    					colors.put(c, numseen);
    					tnum = numseen;
    					}
    				// The bottom-left pixel picks the panel type: the panel colour makes a plain
    				// panel, red and blue make conveyors built with 2 and -2, and anything else
    				// makes a dynamic panel over background texture 12.
    				c = new Color(im.getRGB(i, j+1));
    				if(c.equals(trans))
	    				{
	    				map[i/2][j/2] = new Block(vert,tnum,(short)0);
	    				}
    				else
	    				{
    					if(c.equals(Color.red))
    						{
    						map[i/2][j/2] = new Block(vert,tnum,(short)2);
    						dynamics[numDynamics] = ((Conveyor)map[i/2][j/2].wall[0]);
    						numDynamics++;
    						}
    					else if(c.equals(Color.blue))
    						{
    						map[i/2][j/2] = new Block(vert,tnum,(short)-2);
    						dynamics[numDynamics] = ((Conveyor)map[i/2][j/2].wall[0]);
    						numDynamics++;
    						}
    					else //not conveyor
    						{
	    					map[i/2][j/2] = new Block(vert,tnum,(short) 1);
	    					((DynamicTransparentWall)map[i/2][j/2].wall[0]).addBackground(12);
    						}
	    				}
    				}
    				// Keeps a free slot in dynamics for the next door or conveyor.
    				if(numDynamics >= dynamics.length)
						{
						Updateable[] tmp = new Updateable[dynamics.length * 2];
						for (int dd = 0; dd < numDynamics; dd++)
							tmp[dd] = dynamics[dd];
						dynamics = tmp;
						}
    			}
    		}
    	return map;
    	}
 /**
  * Builds a floor or ceiling grid of 0-based texture indices at one pixel per cell, sharing the
  * colour table with imgToMap. Black pixels, and cells under a solid block outside the area the
  * level 1 console clears, get defaulttex.
  */
 private byte[][] imgToByteMap(Image ibm, int defaulttex, HashMap<Color,Integer> colors)
	{
	BufferedImage im = convert(ibm);
	byte[][] map = new byte[im.getWidth()][im.getHeight()];
	Color c;
	int numseen = colors.size();	
	for(int i = 0; i<im.getWidth(); i++)
		{
		for(int j = 0; j<im.getHeight(); j++)
			{
			c = new Color(im.getRGB(i, j));
			if(c.equals(Color.black) || (worldMap[i][j] != null && !(i >= 74 && i < 89 && j >= 78 && j < 93) && !worldMap[i][j].isDoor && !worldMap[i][j].isTransparent))
				map[i][j] = (byte)defaulttex;
			else
				{
				// Colour numbers are 1-based, so one is subtracted to index the textures array.
				if(colors.containsKey(c))
					map[i][j] = (byte)(colors.get(c)-1);
				else
					{
					numseen++;
					if(numseen > numTextures)
						{
						System.out.println("Too many colors in map file!");
						numseen-=numTextures;
						}
					colors.put(c, numseen);
					map[i][j] = (byte) (numseen-1);
					}
				}
			}
		}
		
	return map;
	}
	/**
	 * Draws the image into an RGB buffer so its pixels can be read, dropping any alpha. Callers
	 * wait on the MediaTracker first, since getWidth returns -1 while an image is still loading.
	 */
	public BufferedImage convert(Image im) 
		{
	     BufferedImage bi = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_RGB);
	     Graphics bg = bi.getGraphics();
	     bg.drawImage(im, 0, 0, null);
	     bg.dispose();
	     return bi;
		}
    
    /**
     * Turns a Color grid back into an image, writing each entry's RGB at [i][j].
     */
    private BufferedImage arrCmv(Color[][] cr)
    	{
    	BufferedImage im = new BufferedImage(cr[0].length, cr.length, BufferedImage.TYPE_INT_RGB);
    	WritableRaster wr = im.getRaster();
    	for(int i = 0; i<cr.length; i++)
    		{
    		for(int j = 0; j<cr[0].length; j++)
    			{
    			wr.setPixel(i, j, new int[] {cr[i][j].getRed(),cr[i][j].getGreen(),cr[i][j].getBlue()});
    			}
    		}
    	return im;
    	}
    /**
    * Adds the projectile to the global array of projectiles
    *
    * @param p the new projectile
    */
    public static void launchProjectile(Projectile p)
    	{
    	// Appends, then grows if full, so a free slot always exists for the next call.
    	proj[numProj] = p;
    	numProj+=1;
    	if(numProj >= proj.length)
			{
			Projectile[] tmp = new Projectile[proj.length * 2];
			for(int dd=0; dd < numProj; dd++)
				tmp[dd] = proj[dd];
			proj = tmp;
			}
    	}
    /**
     * Registers a new enemy in foes, sprite and dynamics together, so it is drawn, collides and
     * updates from the next frame on. Each array doubles when its count reaches its length.
     */
    public static void AddEnemy(Enemy e)
    	{
    	foes[numFoes] = e;
    	sprite[numSprites] = foes[numFoes];
    	dynamics[numDynamics] = foes[numFoes];
    	numFoes+=1; numSprites += 1;numDynamics+=1;
    	
    	if(numFoes >= foes.length)
			{
			Enemy[] tmp = new Enemy[foes.length * 2];
			for(int dd=0; dd < numFoes; dd++)
				tmp[dd] = foes[dd];
			foes = tmp;
			}
    	if(numSprites >= sprite.length)
			{
			Sprite[] tmp = new Sprite[sprite.length * 2];
			for(int dd=0; dd < numSprites; dd++)
				tmp[dd] = sprite[dd];
			sprite = tmp;
			}
    	if(numDynamics >= dynamics.length)
			{
			Updateable[] tmp = new Updateable[dynamics.length * 2];
			for(int dd=0; dd < numDynamics; dd++)
				tmp[dd] = dynamics[dd];
			dynamics = tmp;
			}
    	}
    /**
    * Update Projectiles
    * 
    * @param frameTime The time in seconds of this frame
    */
    private void updateProjectiles(double frameTime)
    	{
    	for(int i=0;i<numProj;i++)
    		{
    		// A projectile gets a sprite slot the first time it is seen, and remembers the slot so
    		// it can be removed later.
    		if(proj[i].spritenum < 0)//add sprite version if none
    			{
    			sprite[numSprites] = proj[i];
    			proj[i].spritenum = numSprites;
    			numSprites++;
    			if(numSprites >= sprite.length)
    				{
					Sprite[] tmp = new Sprite[sprite.length * 2];
					for(int dd=0; dd < numSprites; dd++)
						tmp[dd] = sprite[dd];
					sprite = tmp;
					}
    			}
    		// Next position after this frame, at speed units per second.
    		double nx = proj[i].x+proj[i].dir.x*(proj[i].speed*frameTime);
    		double ny = proj[i].y+proj[i].dir.y*(proj[i].speed*frameTime);
    		double dist = Math.sqrt((proj[i].x - cam.getPosn().x)*(proj[i].x - cam.getPosn().x) + (proj[i].y - cam.getPosn().y)*(proj[i].y - cam.getPosn().y));
    		// Hitting the player deals damage and removes the projectile from both proj and
    		// sprite.
    		if(dist < proj[i].radius)//if hits player
    			{
    			player.lowerHealth(proj[i].damage, proj[i].x, proj[i].y);
    			//remove from proj and sprites
    			int sp = proj[i].spritenum;
    			for(int j=i;j<numProj-1;j++)
    				proj[j] = proj[j+1];
    			numProj--;
    			removeSprite(sp);
    			}
    		else if(validMove(proj[i].x, proj[i].y, nx, ny) <= 0) //hit a wall
    			{
    			// Hitting a wall or a closed door also removes it.
    			int sp = proj[i].spritenum;
    			for(int j=i;j<numProj-1;j++)
    				proj[j] = proj[j+1];
    			removeSprite(sp);
    			numProj--;
    			continue;
    			}
    		else
    			{
    			// Otherwise the projectile updates and moves.
    			proj[i].update(frameTime);
    			proj[i].x = nx;
    			proj[i].y = ny;
    			}
    		}
    	}
    /**
    * check if a move is valid
    *
    * @param x the initial x position
    * @param y the initial y position
    * @param newX the new x position
    * @param newY the new y position
    * @return An int. -1 if blocked by a closed door, 0 if invalid, 1 if x is valid,
    * 2 if y is valid, and 3 if both are valid
    */
    public static int validMove(double x, double y, double newX, double newY)
    	{
    	// Positions on or past the map border are invalid.
    	if(newX>=mapWidth || newX<=0 || newY>=mapHeight || newY<=0) return 0;
    	int k = 0;
    	boolean xposs = true;
    	boolean yposs = true;
    	double th = 0.3;
    	// Sprites block within 0.3 on each axis, tested separately; index numSprites stands for
    	// the player, with 0.6.
    	while((xposs ||yposs) && k < numSprites+1)
    		{
    		Vector con;
    		if(k == numSprites)
    			{
    			con = cam.getPosn();
    			th = 0.6;
    			}
    		else
    			con = new Vector(sprite[k].x,sprite[k].y);
    		// An object standing exactly at the start point is taken to be the mover itself.
    		if(con.x == x && con.y == y)
    			k++; //Don't clip into myself
    		else
    			{
				if(con.x-th < newX && con.x+th > newX && con.y-th < y && con.y+th > y)
					xposs = false;
				if(con.x-th < x && con.x+th > x && con.y-th < newY && con.y+th > newY)
					yposs = false;
				k++;
				}
			}
    	th = 1;
    	boolean xp = true;
		boolean yp = true;
		boolean door = false;
		// Cells: a closed door blocks and is reported as -1, and any other non-null block that is
		// not a door blocks.
		if(xposs)
			{
		 	if(worldMap[(int)(y)][(int)(newX)] != null) 
		 		{
		 		if(worldMap[(int)(y)][(int)(newX)].isDoor)
		 			{
		 			if(!((Door)worldMap[(int)(y)][(int)(newX)].wall[0]).isOpen) 
		 				{
		 				xp = false;
		 				door = true;
		 				}
		 			}
		 		else xp = false;
		 		}
			}
		if(yposs)
			{
		 	if(worldMap[(int)(newY)][(int)(x)] != null) 
		 		{
		 		if(worldMap[(int)(newY)][(int)(x)].isDoor)
		 			{
		 			if(!((Door)worldMap[(int)(newY)][(int)(x)].wall[0]).isOpen) 
		 				{
		 				door = true;
		 				yp = false;
		 				}
		 			}
		 		else yp = false;
		 		}
			}
		// Within 0.3 of a cell edge, moving toward a collidable neighbour is refused. Example:
		// newX 10.2 lies 0.2 into its cell, so a collidable cell at x 9 blocks unless the start
		// fraction is below 0.2, meaning the mover is heading away.
		th = 0.3;
		if(newX-(int)newX<th && isCollidable((int)newX-1, (int)newY) && x-(int)x>=newX-(int)newX)
			xp = false;
		if(newX-(int)newX>1-th && isCollidable((int)newX+1, (int)newY) && x-(int)x<=newX-(int)newX)
			xp = false;
		if(newY-(int)newY<th && isCollidable((int)newX, (int)newY-1)&& y-(int)y>=newY-(int)newY)
			yp = false;
		if(newY-(int)newY>1-th && isCollidable((int)newX, (int)newY+1)&& y-(int)y<=newY-(int)newY)
			yp = false;
		// Result codes: -1 for a closed door, 0 when both axes are blocked, 3 when both are free,
		// 1 when only x is free and 2 when only y is free.
		if(door)
			return -1;
		if(!xp && !yp)
			return 0;
		if(xp && yp)
			return 3;
		if(xp)
			return 1;
		return 2;
    	
    	}
    /**
     * Outside the map nothing blocks. Empty cells and open doors do not block, closed doors and
     * other blocks do, and PsuedoBlocks decide for themselves.
     */
    public static boolean isCollidable(int x, int y)
    	{
    	if(y>=mapHeight || x>=mapWidth || y < 0|| x<0) return false;
    	if(worldMap[y][x] != null) 
	 		{
	 		if(worldMap[y][x] instanceof PsuedoBlock)
	 			{
	 			return ((PsuedoBlock)worldMap[y][x]).isCollidable();
	 			}
	 		else if(worldMap[y][x].isDoor)
	 			{
	 			if(!((Door)worldMap[y][x].wall[0]).isOpen) 
	 				return true;
	 			}
	 		else return true; //isn't a door
	 		}
    	return false;
    	}
    /**
     * Opens doors in the mover's cell and in the cells above, below and to the right. A door to
     * the left is opened too, unless it is an elevator door, which is closed instead.
     */
    public static void opendoors(double posX, double posY)
    	{
    	if(worldMap[(int)(posY)+1][(int)(posX)] != null)
	 		{
	 		if(worldMap[(int)(posY)+1][(int)(posX)].isDoor)
	 			((Door)worldMap[(int)(posY)+1][(int)(posX)].wall[0]).opendoor();
	 		}
 		if(worldMap[(int)(posY)][(int)(posX)] != null)
	 		{
	 		if(worldMap[(int)(posY)][(int)(posX)].isDoor)
	 			((Door)worldMap[(int)(posY)][(int)(posX)].wall[0]).opendoor();
	 		}
 		if(worldMap[(int)(posY)-1][(int)(posX)] != null)
 			{
	 		if(worldMap[(int)(posY)-1][(int)(posX)].isDoor)
	 			((Door)worldMap[(int)(posY)-1][(int)(posX)].wall[0]).opendoor();
	 		}
 		if(worldMap[(int)(posY)][(int)(posX)+1] != null)
 			{
	 		if(worldMap[(int)(posY)][(int)(posX)+1].isDoor)
	 			((Door)worldMap[(int)(posY)][(int)(posX)+1].wall[0]).opendoor();
	 		}
 		if(worldMap[(int)(posY)][(int)(posX)-1] != null)
 			{
	 		if(worldMap[(int)(posY)][(int)(posX)-1].isDoor)
	 			{
	 			if((((Door)worldMap[(int)(posY)][(int)(posX)-1].wall[0]) instanceof ElevatorDoor)) 
	 				((Door)worldMap[(int)(posY)][(int)(posX)-1].wall[0]).closedoor(); //Elevator doors close after you walk away from them
	 			else ((Door)worldMap[(int)(posY)][(int)(posX)-1].wall[0]).opendoor();
	 			}
	 		}
    	}
    /**
     * Shares wall w as face side of the cell, first turning the cell into a PsuedoBlock if it is
     * not one.
     */
    public static void changeWall(int cx, int cy, int side, Wall w)
    	{
    	if(worldMap[cy][cx] == null || !(worldMap[cy][cx] instanceof PsuedoBlock))
    		worldMap[cy][cx] = new PsuedoBlock();
		((PsuedoBlock)worldMap[cy][cx]).shareWall(side, w);
    	}
    /**
     * Texture number -9 is the generator; other numbers are 1-based indices into textures.
     */
    public static Texture texLookup(int tnum)
    	{
    	if(tnum == -9) //generator texture
    		return gentex;
    	return textures[tnum-1];
    	}
    public static void changeMusic(int i)
    	{
    	music1.setOrder(i);
    	}
    public static Texture projTex(int i)
    	{
    	return projtex[i];
    	}
    
    /**
     * Sound 3 is the gunshot: the AudioClip plays while numShot is 0, and otherwise an extra clip
     * starts. Sound 13 switches the music instead of playing a clip.
     */
    public static void playSound(int i)
    	{
    	if(i == 3)
    		{
    		int j = numShot;
    		if(j == 0)
    			clips[3].play();
    		else
    			{
    			j--;
    			extrashots[j].start();
    			numShot = (numShot+1)%6;
    			}
    		}
    	else if(i==13)
    		{
    		music1.setOrder(20);
    		}
    	else
    		clips[i].play();
    	}
    /**
     * Loops the clip and records it in clipon, so isSoundOn reports it.
     */
    public static void startSound(int i)
    	{
    	clipon[i] = true;
    	clips[i].loop();
    	}
    /**
     * Same looping and bookkeeping as startSound.
     */
    public static void startSoundloc(int i, double x, double y)
    	{
    	clipon[i] = true;
    	clips[i].loop();
    	}
    public static boolean isSoundOn(int i)
    	{
    	return clipon[i];
    	}
    /**
     * Empty slots are ignored, so callers can sweep every index.
     */
    public static void endSound(int i)
    	{
    	if(clips[i] == null) return;
    	clipon[i] = false;
    	clips[i].stop();
    	}
    public static void stopAllSounds()
    	{
    	for(int i=0;i<clips.length;i++)
			endSound(i);
    	}
	/**
	 * Loads a level's sprite file. It resets the sprite and foe counts, adds the level's script
	 * sprites (generator, chair or boss), then reads one entry per line keyed by its first
	 * character. A malformed line throws, which ends reading: the stack trace is printed and the
	 * entries read so far are kept.
	 */
	public void readFile(String f) 
		{
		try
			{
			// numDynamics is left as the loader set it, so script sprites and enemies come first
			// and imgToMap appends doors after them.
			numSprites = 0;
			numFoes = 0;
			// Level 1 keeps its generator across reloads and makes one only if none exists.
			if(genSprite == null && level == 1)
				{
				sprite[numSprites] = new Generator(85.5, 81.5,-9,0);
				numSprites +=1;
				genSprite = (Generator)sprite[numSprites-1];
				dynamics[numDynamics] = (Updateable)sprite[numSprites-1];
				numDynamics++;
				if(numSprites >= sprite.length)
					{
					Sprite[] tmp = new Sprite[sprite.length * 2];
					for(int dd=0; dd < numSprites; dd++)
						tmp[dd] = sprite[dd];
					sprite = tmp;
					}
				if(numDynamics >= dynamics.length)
					{
					Updateable[] tmp = new Updateable[dynamics.length * 2];
					for(int dd=0; dd < numDynamics; dd++)
						tmp[dd] = dynamics[dd];
					dynamics = tmp;
					}
				}
			// Level 2 reuses or makes the generator and adds the chair, which runScripts animates.
			if(level == 2)
				{
				if(genSprite == null)
					genSprite = new Generator(85.5, 81.5,-9,0);
				sprite[numSprites] = new BossChair(4.5,6.5,chairtex);
				numSprites +=1;
				chairSprite = (BossChair)sprite[numSprites-1];
				dynamics[numDynamics] = (Updateable)sprite[numSprites-1];
				numDynamics++;
				}
			// Level 3 makes a new generator at (37, 33) and builds the boss from boss1tex, which
			// must already be loaded; the boss also counts as a foe.
			if(level == 3)
				{
				genSprite = new Generator(85.5, 81.5,-9,0);
				genSprite.x = 37;
				genSprite.y = 33;
				sprite[numSprites] = new Boss(10.5,11.5,boss1tex[0],boss1tex[1],boss1tex[2],boss1tex[3]);
				numSprites +=1;
				bossSprite = (Boss)sprite[numSprites-1];
				dynamics[numDynamics] = (Updateable)sprite[numSprites-1];
				numDynamics++;
				foes[numFoes] = bossSprite;
				numFoes++;
				if(numFoes >= foes.length)
					{
					Enemy[] tmp = new Enemy[foes.length * 2];
					for(int dd=0; dd < numFoes; dd++)
						tmp[dd] = foes[dd];
					foes = tmp;
					}
				}
			String aLine = "";
			// The file is resolved against the applet's code base.
			URL source = new URL(getCodeBase(),f);
			BufferedReader br = new BufferedReader(new InputStreamReader(source.openStream()));
			aLine = br.readLine();
			int offset = 0;
			while(aLine != null) 
				{
				if(aLine.length() == 0)
					{
					aLine = br.readLine();
					continue; //skip empty lines
					}
				// Lines are dispatched on their first character, and unknown codes are ignored.
				char code = aLine.charAt(0);
				switch(code)
					{
					case '!':
						aLine = br.readLine();
						continue; //Ignore a comment line
					case '0': //Regular Texture
						// Format: the code, two numbers with optional decimals, a texture number,
						// then anything. The current offset is added to the texture number, and
						// the two coordinates are passed to constructors in swapped order.
						if(aLine.matches("0\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							// Plain static sprite.
							sprite[numSprites] = new Sprite(y,x,t);
							
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// H adds a health amount after the texture number.
					case 'H': //Health Pickup
						if(aLine.matches("H\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							int h = Integer.parseInt(ss[4]);
							sprite[numSprites] = new HealthPack(y,x,t,h);
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// W puts the weapon number before the coordinates.
					case 'W': //Weapon Pickup
						if(aLine.matches("W\\s+\\d+\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							int wn = Integer.parseInt(ss[1]);
							double x = Double.parseDouble(ss[2]);
							double y = Double.parseDouble(ss[3]);
							int t = (Integer.parseInt(ss[4])+offset);
							sprite[numSprites] = new WeaponPickup(y,x,t,wn);
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break; 
					// C adds a respawn position and records the current level.
					case 'C': //Checkpoint
						if(aLine.matches("C\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							double px = Double.parseDouble(ss[4]);
							double py = Double.parseDouble(ss[5]);
							sprite[numSprites] = new Checkpoint(y,x,t,px,py,level);
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// K ends with three integers that form the card's colour.
					case 'K': //Key card
						if(aLine.matches("K\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+\\s+\\d+\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							int c1 = Integer.parseInt(ss[4]);
							int c2 = Integer.parseInt(ss[5]);
							int c3 = Integer.parseInt(ss[6]);
							Color keyc = new Color(c1,c2,c3);
							sprite[numSprites] = new KeyCard(y,x,t,keyc);
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// Code 1 adds an integer parameter for the dynamic sprite.
					case '1': //Dynamic sprite
						if(aLine.matches("1\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							int i = Integer.parseInt(ss[4]);
							sprite[numSprites] = new DynamicSprite(y,x,t,i);
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// Codes 2 to 5 build the four enemy kinds with an integer parameter. The
					// texture numbers of kinds 2, 4 and 5 are kept so the scripts can spawn more
					// later.
					case '2': //Enemy 1
					case '3': //Enemy 2
					case '4': //Enemy 3
					case '5': //Enemy 4
						if(aLine.matches("\\d\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							int i = Integer.parseInt(ss[4]);
							if(code == '2')
								{
								enemy1tex = t;
								foes[numFoes] = new Enemy1(y,x,t,i);
								}
							else if(code == '3')
								foes[numFoes] = new Enemy2(y,x,t,i);
							else if(code == '4')
								{
								enemy3tex = t;
								foes[numFoes] = new Enemy3(y,x,t,i);
								}
							else if(code == '5')
								{
								enemy4tex = t;
								foes[numFoes] = new Enemy4(y,x,t,i);
								}
							// Enemies go into foes, sprite and dynamics.
							sprite[numSprites] = foes[numFoes];
							dynamics[numDynamics] = foes[numFoes];
							numFoes+=1; numDynamics+=1;
							if(numFoes >= foes.length)
								{
								Enemy[] tmp = new Enemy[foes.length * 2];
								for(int dd=0; dd < numFoes; dd++)
									tmp[dd] = foes[dd];
								foes = tmp;
								}
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// F builds fire, which is also a foe.
					case 'F': //Fire
						if(aLine.matches("F\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							int t = (Integer.parseInt(ss[3])+offset);
							int i = Integer.parseInt(ss[4]);
							foes[numFoes] = new Fire(y,x,t,i);
							sprite[numSprites] = foes[numFoes];
							dynamics[numDynamics] = foes[numFoes];
							numFoes+=1; numDynamics+=1;
							if(numFoes >= foes.length)
								{
								Enemy[] tmp = new Enemy[foes.length * 2];
								for(int dd=0; dd < numFoes; dd++)
									tmp[dd] = foes[dd];
								foes = tmp;
								}
							numSprites +=1;
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					case 'P': //Player
						if(aLine.matches("P\\s+\\d+\\.{0,1}\\d*\\s+\\d+\\.{0,1}\\d*.*"))
							{
							String[] ss = aLine.split("\\s+");
							double x = Double.parseDouble(ss[1]);
							double y = Double.parseDouble(ss[2]);
							// On level 2 the generator moves to the centre of the player's start
							// cell, its integrity and fall sequence are zeroed, and it is added as
							// a sprite.
							if(level == 2)
								{
								genSprite.y = x + 0.5;
								genSprite.x = y + 0.5;
								genSprite.integrity = 0;
								genSprite.fallseq = 0;
								sprite[numSprites] = genSprite;
								numSprites+=1;
								}
							// The coordinates go to the camera in swapped order.
							cam.updatePosn(new Vector(y,x));
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					case 'D': //Player direction
						if(aLine.matches("D\\s+\\d+\\.{0,1}\\d*.*"))
							{
							String[] ss = aLine.split("\\s+");
							// D turns the camera by this many radians from its current direction.
							double rotSpeed = Double.parseDouble(ss[1]);
							double dirX = cam.getDir().x;
					        double dirY = cam.getDir().y;
					        double planeX = cam.getPlane().x;
					        double planeY = cam.getPlane().y;
					        //both camera direction and camera plane must be rotated
					        double oldDirX = dirX;
					        dirX = dirX * Math.cos(rotSpeed) - dirY * Math.sin(rotSpeed);
					        dirY = oldDirX * Math.sin(rotSpeed) + dirY * Math.cos(rotSpeed);
					        double oldPlaneX = planeX;
					        planeX = planeX * Math.cos(rotSpeed) - planeY * Math.sin(rotSpeed);
					        planeY = oldPlaneX * Math.sin(rotSpeed) + planeY * Math.cos(rotSpeed);
					        cam.updateDir(new Vector(dirX,dirY),new Vector(planeX,planeY));
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					// O sets the offset added to every later texture number.
					case 'O': //Texture offset
						if(aLine.matches("O\\s+\\d+.*"))
							{
							String[] ss = aLine.split("\\s+");
							offset = Integer.parseInt(ss[1]);
							}
					     else 
					      throw new IllegalArgumentException("Line " + aLine + " is malformed"); 
						break;
					}
				aLine = br.readLine();
				// After each line the arrays are doubled if full, keeping a free slot for the next
				// entry.
				if(numSprites >= sprite.length)
					{
					Sprite[] tmp = new Sprite[sprite.length * 2];
					for(int dd = 0; dd < numSprites; dd++)
						tmp[dd] = sprite[dd];
					sprite = tmp;
					}
				if(numDynamics >= dynamics.length)
					{
					Updateable[] tmp = new Updateable[dynamics.length * 2];
					for(int dd=0; dd < numDynamics; dd++)
						tmp[dd] = dynamics[dd];
					dynamics = tmp;
					}
				}
			br.close();
			// Resized to the new sprite count.
			spriteOrder = new int[numSprites]; //without this, might get index out of bounds
			spriteDistance = new double[numSprites];
			numNonProj = numSprites-1;
			}

			catch(Exception e){e.printStackTrace();}
		}
	/**
	 * Loads the texture list: each non-empty, non-comment line names an image under art/. A
	 * leading '#' marks the floor texture and '@' the ceiling texture, and their positions are
	 * recorded. Images are tracked under IDs 0..n-1 and waited on before conversion.
	 */
	public void readFile2(String f) 
		{
		try
			{
			// Sized from the previous count, then grown by doubling.
			Image[] imgs = new Image[numTextures];
			// Counting restarts, and numTextures ends as this file's texture count.
			numTextures = 0;
			String aLine = "";
			URL source = new URL(getCodeBase(),f);
			BufferedReader br = new BufferedReader(new InputStreamReader(source.openStream()));
			aLine = br.readLine();
			while(aLine != null) 
				{
				if(aLine.length() == 0)
					{
					aLine = br.readLine();
					continue; //skip empty lines
					}
				if(aLine.charAt(0) == '!') aLine = br.readLine();//Ignore a comment line
				else
					{
					// Marker characters are stripped before the path is built.
					if(aLine.charAt(0) == '#')
						{
						aLine = aLine.substring(1, aLine.length());
						floorTex = numTextures;
						}
					if(aLine.charAt(0) == '@')
						{
						aLine = aLine.substring(1, aLine.length());
						ceilTex = numTextures;
						}
					String path = "art/"+aLine;
					imgs[numTextures] = getImage(getDocumentBase(),path);
					tracker.addImage(imgs[numTextures], numTextures);
					numTextures++;
					aLine = br.readLine();
					if(numTextures >= imgs.length)
						{
						Image[] tmp = new Image[imgs.length * 2];
						for(int dd = 0; dd < numTextures; dd++)
							tmp[dd] = imgs[dd];
						imgs = tmp;
						}
					}
				}
			br.close();
			for(int i=0;i<numTextures;i++)
				{
				try
					{
					tracker.waitForID(i);
					}
				catch(InterruptedException e){return;}
				}
			// Only the first numTextures slots are filled.
			textures = new Texture[imgs.length];
			for(int t = 0; t < numTextures; t++)
				{
				textures[t] = new Texture(imgCmv(imgs[t]));
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
	/**
	 * Closes the gap left by sprite sp and renumbers the projectiles that shift, since each one
	 * remembers its slot.
	 */
	private void removeSprite(int sp)
		{
		for(int j=sp;j<numSprites-1;j++)
			{
			sprite[j] = sprite[j+1];
			if(sprite[j] instanceof Projectile)
				((Projectile)sprite[j]).spritenum = j;
			}
		numSprites--;
		}
	/**
	 * Comb sort of order by dist2 in descending order, so the farthest sprite comes first.
	 */
	private void combSort(int[] order, double[] dist2, int amount) //comb sort, farthest sprite first
		{
		int gap = amount;
		boolean swapped = false;
		// Sorting a copy keeps spriteDistance indexed by sprite number, which drawing relies on.
		double[] dist = dist2.clone();
		while( gap > 1 || swapped)
			{
			// The gap shrinks by a factor of 1.3 each pass, with 9 or 10 raised to 11, and passes
			// continue at gap 1 until nothing swaps. Example: 3 sprites give gaps 2 and then 1.
			gap = (gap*10)/13;
			if(gap == 9 || gap == 10) gap = 11;
			if(gap < 1) gap = 1;
			swapped = false;
			for(int i=0; i<amount-gap; i++)
				{
				int j = i+gap;
				if(dist[i] < dist[j])
					{
					double tmp = dist[i];
					dist[i] = dist[j];
					dist[j] = tmp;
					int temp = order[i];
					order[i] = order[j];
					order[j] = temp;
					swapped = true;
					}
				}
			}
		
		}
	/**
	 * Inserts a transparent panel into order, which is sorted farthest first, and returns a copy
	 * one entry longer. The entry is stored as sno + numSprites, and entries at or above
	 * dist.length are looked up in tdist.
	 */
	private int[] insertSprite(int[] order, double[] dist, int sno, double ndist, double[] tdist)
		{
		//binary search for the position; transparent entries are stored as sno+numSprites in order
		//returns a new, longer array
		int start = 0;
		int end = order.length-1;
		while(start<=end)
			{
			int mid = (start+end)/2;
			double d = 0;
			int midn = order[mid];
			if(midn >= dist.length) d = tdist[midn-dist.length]; 
			else d = dist[midn];
			// Farther entries move the search right and nearer ones left; an equal entry ends the
			// search.
			if(d > ndist)
				{
				start = mid+1;
				}
			else if(d < ndist)
				{
				end = mid-1;
				}
			else
				{
				end = mid;
				break;
				}
			}
		// The new entry goes right after index end. Example: distances 9, 4, 1 with a new 5 end
		// with end 0, giving 9, 5, 4, 1. A new distance larger than all ends with end -1 and goes
		// first.
		start = end;
		int[] norder = new int[order.length+1];
		for(int i=0;i<=start;i++)
			norder[i] = order[i];
		norder[start+1] = sno+numSprites;
		for(int i=start+2;i<norder.length;i++)
			norder[i] = order[i-1];
		return norder;
		}
	/**
	 * Flips darkness for other objects.
	 */
	public static void toggleDarkness()
    	{
    	darkness = !darkness;
    	}
	/**
	 * Per-frame level scripts, driven by the player position: cutscenes, spawners, door locks and
	 * level changes.
	 */
	private void runScripts(double myx, double myy, Graphics g)//For handling cutscenes and other levels
    	{
    	if(level == 1)
    		{
    		// Level 1: once the generator's integrity reaches zero, the level goes dark and the
    		// floor under it changes to texture numTextures-2. Standing on that cell loads level
    		// 2.
    		if(genSprite.integrity <= 0)
    			darkness = true;
    		if(genSprite.integrity <= 0 && floorMap[(int)genSprite.y][(int)genSprite.x] != numTextures-2)
    			{
    			floorMap[(int)genSprite.y][(int)genSprite.x] = (byte) (numTextures-2);
    			}
    		if(genSprite.integrity <= 0 && (int)myy == (int)genSprite.y && (int)myx == (int) genSprite.x)
    			{
    			System.out.println("NEXT LEVEL!!!!!");
    			loadLevel2(g);
    			}
    		// In the area past x 72 and y 67 while the generator runs, its hum loops and the music
    		// drops to 0.2; leaving restores both.
    		if(myy > 67 && myx > 72 && genSprite.integrity > 0)
    			{
    			if(!isSoundOn(12))
        			{
    				startSound(12);
    				music1.setVolume(.2f);
        			}
    			}
    		else if(isSoundOn(12))
        			{
    				music1.setVolume(1f);
    				endSound(12);
        			}
    		// Spawn zone: every 5 seconds an Enemy1 appears at (41.5, 81.9), up to maxSpawn.
    		if(myy > 66 && myx < 46 && myx > 32 && !(myy > 84 && myx < 38)) 
    			{
    			spawntime+=frameTime;
    			
    			if(spawntime > 5)
    				{
    
    				if(numSpawned >= maxSpawn)
    					{
    					// At the limit, a dead enemy is reset instead, searching in a circle from
    					// index time % numSpawned. Example: with 5 spawned and time % 5 = 2, it
    					// checks 2, 3, 4, 0, 1. If none is dead, nothing spawns.
    					int startremove = (int)(time%numSpawned);
    					for(int i=startremove;i<startremove+numSpawned;i++)
    						{
    						int j = i % numSpawned;
    						if(spawned[j].integrity <= 0)
    							{
    							spawned[j].reset(41.5, 81.9, 200);
    							break;
    							}
    						}
    					}
    				else
    					{
    					Enemy1 e1 = new Enemy1(41.5, 81.9, enemy1tex, 200);
    					spawned[numSpawned] = e1;
    					AddEnemy(e1);
    					numSpawned++;
    					}
    				spawntime = 0;
    				}
    			}
    		}
    	if(level == 2)//level 2 scripts
    		{
    		// Elevator: in this box the entrance closes, then it locks and the ride starts.
    		// Darkness then fades as darknessFactor grows by itself times frameTime each frame,
    		// ending once above 100. Example: at 60 frames per second, going from 2 takes about
    		// 237 frames, roughly 4 seconds.
    		if(myy > 48 && myy < 52 && myx < 17 && myx > 13)
    			{
    			Door enter = ((Door)worldMap[52][15].wall[0]);
    			
    			if(!enter.isClosed())
    				enter.closedoor();
    			else if(!enter.isLocked())
    				{
    				enter.lock(Color.black);
    				(((ElevatorDoor)worldMap[48][15].wall[0])).startride();
    				}
    			else if(darkness)
    				{
	    			darknessFactor += (darknessFactor*frameTime);
	        		if(darknessFactor > 100)
	        			darkness = false;
	    			}
    			}
    		// Labelled, so branches inside can leave the spawn-room block early with break.
    		spawnRoom:
    		if(myy > 42 && myy < 56 && myx < 88 && myx > 80)
    			{
    			Door ext = ((Door)worldMap[42][85].wall[0]);
    			Door ent = ((Door)worldMap[56][85].wall[0]);
    			// West of x 84, once the wall at row 48, column 83 has more than 50 hurt pixels,
    			// the room's doors unlock and open.
    			if(myx < 84)
    				{
    				if(ext.locked && ((DynamicWall)worldMap[48][83].wall[1]).hurtpixels > 50)
    					{
    					playSound(0);
    					ext.unlock(Color.black);
    					ent.unlock(Color.black);
    					((Door)worldMap[45][83].wall[0]).unlock(Color.black);
    					((Door)worldMap[45][83].wall[0]).opendoor();
    					((Door)worldMap[53][83].wall[0]).unlock(Color.black);
    					((Door)worldMap[53][83].wall[0]).opendoor();
    					((Door)worldMap[49][83].wall[0]).opendoor();
    					ext.opendoor();
    					}
    				}
    			else if(((DynamicWall)worldMap[48][83].wall[1]).hurtpixels <= 50)
					{
					
					// While that wall holds, the doors close and then lock, shutting the player
					// in.
					if(!ext.isLocked() && myy < 54)
						{
						if(!ent.isClosed())
							{
							ext.closedoor();
							ent.closedoor();
							}
						else
							{
							ext.lock(Color.black);
							ent.lock(Color.black);
							}
						}
					else
						{
						boolean alive;
    					// While the side door at row 49, column 83 is open, spawning pauses; the
    					// door closes once every spawned enemy is dead.
    					if(!(((Door)worldMap[49][83].wall[0]).isClosed()))
	    					{
        					spawntime = 0;
        					alive = false;
        					for(int j=0; j<numSpawned; j++)
        						if(spawned[j].integrity > 0)
        							alive = true;
        					if(!alive)
        						{
        						((Door)worldMap[49][83].wall[0]).closedoor();
        						}
        					break spawnRoom;
	    					}
	    				// Otherwise an Enemy1 spawns every 2 seconds with a bell and a last-seen
	    				// point at (85, 49), reusing dead ones at the limit.
	    				spawntime+=frameTime;
        				if(spawntime > 2)
        					{
        					playSound(16);
        					if(numSpawned >= maxSpawn)
        						{
        						int startremove = (int)(time%numSpawned);
        						for(int i=startremove;i<startremove+numSpawned;i++)
        							{
        							int j = i % numSpawned;
        							if(spawned[j].integrity <= 0)
        								{
        								spawned[j].reset(82.5, 49.5, 200);
        								break;
        								}
        							}
        						}
        					else
        						{
        						Enemy1 e1 = new Enemy1(82.5, 49.5, enemy1tex, 200);
        						spawned[numSpawned] = e1;
        						AddEnemy(e1);
        						e1.lastSeen = new Vector(85,49);
        						numSpawned++;
        						}
        					spawntime = 0;
        					}
					}
    				}
    			}
    		// Damaging the wall at row 6, column 42 beyond 15 pixels while past the outer door
    		// unlocks and opens that door with an alarm. Walking back closes it and then locks it.
    		if((((Door)worldMap[9][46].wall[0]).isLocked()) && (myx > 49 || (myx > 46 && myy < 10)) && ((DynamicWall)worldMap[6][42].wall[2]).hurtpixels > 15)
    			{
    			playSound(23);
    			((Door)worldMap[9][46].wall[0]).unlock(Color.black);
    			((Door)worldMap[9][46].wall[0]).opendoor();
    			}
    		if((myx < 46 || (myx < 49 && myy > 10)) && !(((Door)worldMap[9][46].wall[0]).isLocked())) //outer wall
				{
    			if(!((Door)worldMap[9][46].wall[0]).isClosed())
					((Door)worldMap[9][46].wall[0]).closedoor();
    			else
    				((Door)worldMap[9][46].wall[0]).lock(Color.black);
    			}
    		//opened keypad
    		if(((Keypad)worldMap[5][31].wall[2]).drawcolor.equals(Color.green) && !((Door)worldMap[6][31].wall[0]).key.equals(Color.black))
    			((Door)worldMap[6][31].wall[0]).unlock(((Door)worldMap[6][31].wall[0]).key);
    		// Chair room: while lit, the door closes and then locks, the ambience plays, darkness
    		// comes on and the music drops.
    		if(myy > 2 && myy < 10 && myx < 26)
    			{
    			if(!darkness)
    				{
    				((Door)worldMap[6][31].wall[0]).closedoor();
    				if(((Door)worldMap[6][31].wall[0]).isClosed())
    					{ 
        				((Door)worldMap[6][31].wall[0]).lock(Color.black);
        				playSound(19); //ambience
        				darkness = true;
            			music1.setVolume(.3f);
    					}
    				}
    			// The chair reacts once the player is close.
    			if(myx < 8)
					{
					chairSprite.seenPlayer(player);
					}
    			if(chairSprite.animframe > 1.5)
    				music1.setVolume(1f);
    			// Between animation frames 6 and 8 the chair releases three enemies, and the frame
    			// is set to 9 so this runs once.
    			if(chairSprite.animframe > 6 && chairSprite.animframe < 8)
    				{
    				chairSprite.animframe = 9;
    				Enemy4 e1 = new Enemy4(4.5,6.5,enemy4tex,200);
    				Enemy3 e2 = new Enemy3(7.5,4.5,enemy3tex,10);
    				Enemy3 e3 = new Enemy3(8.5,8.5,enemy3tex,10);
    				playSound(21);
    				AddEnemy(e1);
    				AddEnemy(e2);
    				AddEnemy(e3);
    				}
    			}
    		// Reaching the top edge past x 6.2 loads level 3.
    		if(myy < 2)
				{
				if(myx > 6.2)
					loadLevel3(g);
				}
    		}
    	// Level 3: entering the arena activates the boss, closes and then locks the door, and
    	// starts the boss music. The pilot's death animation plays victory music, and past frame 4
    	// the game is won.
    	if(level == 3)
    		{
    		if(myx < 18 && myy < 22)
    			{
    			bossSprite.activate();
    			((Door)worldMap[22][11].wall[0]).closedoor();
    			if(((Door)worldMap[22][11].wall[0]).isClosed())
    				{
    				if(!((Door)worldMap[22][11].wall[0]).isLocked())
        				{
        				music1.setOrder(33);//boss music
        				((Door)worldMap[22][11].wall[0]).lock(Color.black);
        				}
    				}
    			else
    				music1.setOrder(33);
    			}
    		if(bossSprite.pilot != null)
    			{
    			if(bossSprite.pilot.dieanim > 4)
    				{
    				gamestate = 4;
    				}
    			else if(bossSprite.pilot.dieanim > 0)
    				{
    				music1.setOrder(59);//victory music
    				}
    			}
    		}
    	}
    /**
     * Draws the top-down map of seen walls around the player, 40 cells across, then the player and
     * a facing arrow. Map rows run across the screen and columns down, matching worldMap[y][x].
     */
    private void drawMap(double myx, double myy)
    	{
    	int sc = mapScale;
    	double showDim = height/sc;
    	// The window starts half a view before the player and is clamped at 0.
    	double smapy = myx-showDim/2;
    	if(smapy < 0) smapy = 0;
    	double emapy = smapy+showDim;
    	double smapx = myy-showDim/2;
    	if(smapx < 0) smapx = 0;
    	double emapx = smapx+showDim;
    	MapDrawer mdraw = new MapDrawer(smapx, smapy, sc, bufferGraphics);
    	//Draw map	
    	for(int i=(int)smapy;i<(int)emapy;i++)
    		for(int j=(int)smapx;j<(int)emapx;j++)
    			{
    			// Skips cells past the map.
    			if(i >= mapWidth || j >= mapHeight) continue;
    			if(worldMap[j][i] == null) continue;
    			int ui = j;
    			int uj = i;
    			for(int k=0;k<4;k++)
    				{
    				Wall drawWall = worldMap[j][i].wall[k];
    				int pnum = 0;
    				if(drawWall != null && drawWall.seen)
    					{
    					
    					// The line colour is the texel at column 32, row 0 of the wall's texture,
    					// with black replaced by dark grey.
    					Color cmap = drawWall.tex.pix[32][pnum];
    					if(cmap.equals(Color.black)) cmap = (Color.darkGray);
    					bufferGraphics.setColor(cmap);
    					// Closed doors and inset panels are drawn as a centre line, doors in
    					// yellow.
    					if((worldMap[j][i].isDoor && !((Door)drawWall).isOpen) || (worldMap[j][i].isTransparent && !(worldMap[j][i] instanceof PsuedoBlock)))
    						{
    						if(worldMap[j][i].isTransparent)
    							{
    							cmap = ((TransparentWall)drawWall).getpixel(32,pnum, false);
    							if(cmap == null || cmap.equals(Color.black)) cmap = (Color.darkGray);
        						bufferGraphics.setColor(cmap);
        						}
    						if(worldMap[j][i].isDoor) bufferGraphics.setColor(Color.yellow);
    						if((worldMap[j][i].isDoor && !((Door)drawWall).vert) || (worldMap[j][i].isTransparent && ((TransparentWall)drawWall).vert))
    							mdraw.drawL(ui+0.5, uj, ui+0.5, uj+1);
    						else
    							mdraw.drawL(ui, uj+0.5, ui+1, uj+0.5);
    						}
    					else
    						{
    						// Other faces each draw one cell edge, chosen by k.
    						if((worldMap[j][i].isDoor && !((Door)worldMap[j][i].wall[0]).vert)) k = 1;
    						mdraw.drawL(ui + (k % 2), uj + ((k + 1) % 2) //World to screen, using modular
    								, ui + Math.floor(k / 2) % 2, uj + Math.floor(k / 2) % 2);
    						}
    					}
    				// Doors and inset panels draw once and skip their remaining faces.
    				if((worldMap[j][i].isDoor || (worldMap[j][i].isTransparent && !(worldMap[j][i] instanceof PsuedoBlock))))//don't draw the other walls for a doorway or transparent wall
    					k = 4;
    				}
    			}
    	// On level 1 the destroyed generator's cell is outlined in green.
    	if(level == 1 && genSprite.integrity <= 0)
    		{
    		bufferGraphics.setColor(Color.green);
			for(int k=0;k<4;k++)
				mdraw.drawL(genSprite.y + (k % 2), genSprite.x + ((k + 1) % 2) //World to screen, using modular
						, genSprite.y + Math.floor(k / 2) % 2, genSprite.x + Math.floor(k / 2) % 2);	
    		}
	 	bufferGraphics.setColor(Color.red);
	 	// Player dot 0.8 cells wide, then an arrow 0.7 cells long in the facing direction.
	 	bufferGraphics.fillOval((int)(sc*myy - 0.4 * sc)-(int)(smapx*sc), (int)(sc*myx - 0.4 * sc)-(int)(smapy*sc), (int)(0.8 * sc), (int)(0.8 * sc));
	 	mdraw.drawL(myy, myx, myy + .7 * cam.getDir().y, .7 * cam.getDir().x + myx);
    	mdraw.drawL(myy + .3, myx, myy + .7 * cam.getDir().y, .7 * cam.getDir().x + myx);
    	mdraw.drawL(myy - .3, myx, myy + .7 * cam.getDir().y, .7 * cam.getDir().x + myx);
    	mdraw.drawL(myy, myx + .3, myy + .7 * cam.getDir().y, .7 * cam.getDir().x + myx);
    	mdraw.drawL(myy, myx - .3, myy + .7 * cam.getDir().y, .7 * cam.getDir().x + myx);
    	}
	}
