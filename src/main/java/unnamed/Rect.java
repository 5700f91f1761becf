/*
 * Mutable integer rectangle (x, y, width, height) that populate uses to give pieces and the marker
 * their cell bounds.
 */
package unnamed;

public final class Rect
{
	private int _x, _y,
                _w, _h;
	
	public Rect( int x, int y, int w, int h )
	{
		_h = h; _w = w; _x = x; _y = y;
	}
	
	public final int  getX(){ return _x; }
	public final void setX( int x ){ _x = x; }
	
	public final int  getY(){ return _y; }
	public final void setY( int y ){ _y = y; }
	
	public final int  getWidth(){ return _w; }
	public final void setWidth( int w ){ _w = w; }
	
	public final int  getHeight(){ return _h; }
	public final void setHeight( int h ){ _h = h; }
	
	/**
	 * Readable text for debug output, listing all four fields.
	 */
	public final String  toString()
	{
		return "x = " + _x + " y = " + _y + " width = " + _w + " height = " + _h;
	}
}
