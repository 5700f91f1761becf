package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for objects that are updated and painted during the game loop.
 */
public abstract class GameObject {
	/**
	 * Only tick uses the owner, so it must not be null when tick is called.
	 */
	private MatrixEngine owner;
	protected Rect bounds;
	private int depth;
	private boolean active=false;
	protected boolean dirty;
	private int[] position;
    
	/**
     * Sole constructor, for invocation by subclass constructors.
     * @param owner The engine that owns the object
     * @param bounds The object's initial bounds
     */
	public GameObject(MatrixEngine owner, Rect bounds) { 
        this.owner=owner;
        this.bounds=bounds;
        // position holds the last grid cell given to setPosition, as {x, y}.
        position=new int[2];
    }
    
	/**
     * Hands the object to its owner for processing.
     * @param millis
     */
    public void tick(long millis) { owner.selectAround(this); }
    
    /**
     * Refresh the Object.
     */
    public void refresh()  { }
    
	/**
     * Paint the Object
     * @param g
     */
    public void paint(Graphics g)  {  }
    
    public final int getWidth() { return bounds.getWidth(); }
    
    public final int getHeight() { return bounds.getHeight(); }
    
    public final int getX() { return bounds.getX(); }
    
    public final void setX(int x) { bounds.setX(x); }
    
    public final int getY() { return bounds.getY(); }
    
    public final void setY(int y) { bounds.setY(y); }
    
    public final int[] getPosition() { return position; }
    
	/**
     * Moves the object to the given grid cell, scaled by its size.
     */
    public final void setPosition(int x, int y) { 
        position[0]=x;
        position[1]=y;
        // The axes are crossed: pixel x = cell y times width, and pixel y = cell x times height.
        // Example: cell (2, 3) with width 16 and height 8 gives pixel (48, 16).
        x*=bounds.getHeight();
        y*=bounds.getWidth();
        setX(y);
        setY(x);
    }
    
    public final boolean isActive() { return active; }
  
    public final void setActive(final boolean truth) { this.active=truth; }
    
    /**
     * The argument is ignored; this only clears the dirty flag.
     */
    public final void clearDirty(final boolean showMessage)  { dirty=false; }
	
	public final int getDepth() { return depth; }
	
	public final void setDepth(final int depth) { this.depth=depth; }
    
	public void reset() { }
}
