/*
 * Menu list that holds child items and shows them either as a scrolling vertical column with a
 * cursor (mode 1000) or as one selected item between left and right arrows (mode 1001). refresh
 * measures the items and must run before paintList, because it sets lineHeight, spacing and
 * visibleCount. onSelect moves the selection with wrap-around and keeps scrollOffset and
 * lastVisible in step through scroll. A FIRE key is passed on to the selected item's onFire.
 * Pointer presses and releases go to every item so each can run its own hit test.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemList extends MenuItem2 {
    
    private Rect listBounds;
    /**
     * The array always keeps a null slot after the last item (see addItem), and refresh relies on
     * that slot to stop its loop.
     */
    private MenuItem2[] items = new MenuItem2[4];
    private FrameAnimation cursor;
    private Image leftArrow, rightArrow;
    private int selected=0;
    private Font labelFont;
    private int scrollOffset, lastVisible, visibleCount, totalHeight, lineHeight;
    // 1000: vertical list, 1001 and 1002: left/right selection
    private int mode;
    private int spacing=-1;
    private int count=0;
    // 1: left, 2: centered, 3: right
    private int alignment=1;
    private int indicatorWidth=0;    
    private boolean handled=false;
    private int maxLabelWidth=10;
    
    public ItemList(String caption, FrameAnimation cursor, Rect bounds) {
        super(caption);
        this.cursor=cursor; 
        this.listBounds=bounds;
        mode=1000; 
        try {
            // If loading fails, the stack trace is printed and the arrow fields stay null.
            leftArrow=Image.createImage("/images/left arrow.png");
            rightArrow=Image.createImage("/images/right arrow.png");
        } catch(IOException e) {
            e.printStackTrace();
        }        
    }  
    
    public final void refresh() {
        scrollOffset=lastVisible=totalHeight=0;   
        labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        lineHeight=cursor!=null ? cursor.getImageHeight() : 0;
        // spacing is derived only while it is still -1. Example: a 24 pixel cursor and a 14 pixel
        // font give abs(24-14)/2 = 5 pixels between rows.
        if(spacing==-1) spacing=Math.abs(lineHeight-labelFont.getHeight())/2;
        for(int i=0; items[i]!=null; i++) {
                if(maxLabelWidth<labelFont.stringWidth(items[i].getLabel())) maxLabelWidth=labelFont.stringWidth(items[i].getLabel());
                // Widens the list bounds to the widest label drawn in the bitmap font; the width
                // is never reduced.
                if(listBounds.getWidth()<BitmapFont.textWidth(items[i].getLabel(), (byte) 2)) listBounds.setWidth(BitmapFont.textWidth(items[i].getLabel(), (byte) 2));
            // visibleCount ends as the index of the last item that fits, so paintList draws
            // visibleCount + 1 items starting at scrollOffset.
            totalHeight+=Math.max(lineHeight, items[i].getHeight())+spacing;
            // Example: rows of 29 pixels in a 100 pixel high list add up to 29, 58, 87, 116, so
            // visibleCount and lastVisible end at 2 and three rows are shown.
            if(totalHeight<=listBounds.getHeight()) {
                lastVisible=visibleCount=i;
            }
        }
    }
    
    public final void setMode(int newMode) { this.mode=newMode; }
    
    public final void paintList(Graphics g) {
        int y=listBounds.getY();
        if(mode==1000) {
            if(getLabel()!=null) y+=BitmapFont.fontHeight(2)+indicatorWidth;
            int inc=0;
            // The cursor width is reserved as a left indent only when the cursor is narrower than
            // a third of the list; centered rows ignore this indent.
            if(cursor!=null && cursor.getImageWidth()<listBounds.getWidth()/3) {                
                inc=cursor.getImageWidth();                
            }
            
            if(spacing==-1) spacing=Math.abs(lineHeight-BitmapFont.fontHeight(2))/2;
            for(int i=scrollOffset; i<=scrollOffset+visibleCount; i++) {
                int x=0;
                if(alignment == 2)  {
                    // Centering uses the item's own label width. Example: a 200 pixel list and a
                    // 120 pixel label give x = 40.
                    x=(listBounds.getWidth() - items[i].getLabelWidth())/2;
                } else if(alignment == 3)  {
                    x=listBounds.getWidth()- items[i].getLabelWidth();
                }     
                if(alignment==2) {
                    items[i].setBounds(listBounds.getX()+x, y);
                } else {
                    items[i].setBounds(listBounds.getX()+x+inc, y);
                }
                if(i==selected && cursor!=null) {
                    if(alignment==2) {
                        // When centered, the cursor sits 4 pixels left of the item and is centered
                        // vertically on it; otherwise it is drawn at the list's left edge, 7
                        // pixels above the row.
                        cursor.setPosition(items[i].bounds.getX()-cursor.getImageWidth()-4, items[i].bounds.getY()+(items[i].getHeight()-cursor.getImageHeight())/2);                  
                    } else {
                        cursor.setPosition(listBounds.getX(), y-7);
                    }
                    cursor.paint(g);
                }
                int height=items[i].paint(g);
                // Each row advances by the taller of cursor and item plus the spacing, the same
                // step refresh used to count the visible rows.
                y+=Math.max(lineHeight, height)+ spacing;
            }
        } else if(mode == 1001) {
            // Only the selected item is drawn, centered in both directions, with the arrows at the
            // left and right edges.
            y+=(listBounds.getHeight()-BitmapFont.fontHeight(2))/2;
            items[selected].setBounds(listBounds.getX()+(listBounds.getWidth()-items[selected].getLabelWidth())/2, y);
            y=listBounds.getY()+(listBounds.getHeight() - leftArrow.getHeight())/2;
            g.drawImage(leftArrow, listBounds.getX(), y, 0);
            g.drawImage(rightArrow, listBounds.getX()+listBounds.getWidth()-rightArrow.getWidth(), y, 0);
            items[selected].paint(g);
        }
    }
    
    public final void setCentered(int shouldCenter) { 
        this.alignment=2; 
    }
    
    public final void setSpacing(int newSpacing) { this.spacing=newSpacing; }
    
    public final void setIndicatorWidth(int indicatorWidth) { this.indicatorWidth=30; }
    
    /**
     * Moves the visible window so the selected item stays in view.
     * @param action
     */
    private void scroll(int action) {
        // Moving down past the last visible row shifts the window by one, unless the window
        // already ends at the last item. Example: 6 items with visibleCount 2 show rows 0 to 2;
        // selecting 3 gives scrollOffset 1 and lastVisible 3.
        if(lastVisible<count-1 &&  action==Canvas.DOWN) {
            if(selected==lastVisible+1) {
                scrollOffset++;
                lastVisible++;
            }
        } else if(scrollOffset>0 && action==Canvas.UP && selected==scrollOffset-1) {            
            scrollOffset--;
            lastVisible--;
        }
        // These cases handle wrap-around. After the selection wraps from the last item to 0, the
        // window goes back to the top; after it wraps from 0 to the last item, the window ends
        // there. With 6 items and visibleCount 2, that gives scrollOffset 3.
        if(selected==0 && action==Canvas.DOWN) {
            scrollOffset=0;   
            lastVisible=visibleCount;
        } else if(selected==count-1 && action==Canvas.UP) {
            lastVisible=count-1;
            scrollOffset=lastVisible-visibleCount;
        }
        return;
    }
    
    public final boolean onFire(int action) {
        // Both paths return false; FIRE is handled in onSelect, which passes it to the selected
        // item.
        if(action==Canvas.FIRE) return false;
        handled=false;
        return handled;
    }
    
    public final boolean onSelect(int action) {
        handled=false;
        if(mode==1000) {
            if(action == Canvas.UP) {
                if(selected>0) {
                    selected--;
                    scroll(action);
                } else {
                    selected=count-1;
                    scroll(action);
                }
                handled=true;
            } else if(action == Canvas.DOWN) {
                if(selected<count-1) {
                    selected++;
                    scroll(action);
                } else {
                    selected=0;
                    scroll(action);
                }
                handled=true;
            }
        } else if(mode==1001 || mode==1002) {
            if(action == Canvas.LEFT) {
                if(selected>=0) selected--;
                if(selected<0) selected=count-1;
                handled=true;
            } else if(action == Canvas.RIGHT){
                if(selected<=count-1) selected++;
                if(selected>count-1) selected=0;
                handled=true;
            }
        }
        // Runs after any movement and sends FIRE to the selected item. The item's result is
        // ignored, and handled stays false for FIRE.
        if(action==Canvas.FIRE) {
            items[selected].onFire(action);
        }
        return handled;
    }
    
    public final void pointerPressed(int x, int y) {
        for(int i=0; i<count; i++) {
            items[i].pointerPressed(x,y);
        }
    }
    
    public final void pointerReleased(int x, int y) {
        for(int i=0; i<count; i++) {
            items[i].pointerReleased(x, y);
        }
    }
    
    public final void pointerDragged(int x, int y) {
        // A drag is handled as a new press, so the item under the pointer keeps being tracked as
        // it moves.
        pointerPressed(x, y);
    }
    
    public final void update(int timeSinceLastUpdate) {
        
    }
    
    public final void dispose() {
        labelFont=null;
        listBounds=null;
        cursor=null;
        leftArrow=null;
        rightArrow=null;
        items=null;        
    }
    
    public final int addItem(MenuItem2 item) {
        if(item==null) throw new NullPointerException("item is null");
        if(item.getParent() != null) throw new IllegalStateException("item is already owned");
        item.setParent(this);
        // grow the array
        if(count+1 == items.length) {
            MenuItem2[] target = new MenuItem2[count+4];
            System.arraycopy(items, 0, target, 0, count);
            items=target;                   
        }
        items[count]=item;
        count++;
        // Returns the new item's index, which is also the value onSelect uses for selected.
        return count - 1;
    }
    
    public final int getHeight() {
        int height =0;
        for(int i=0; i<count; i++) {
            // Sums only the item heights; spacing, cursor height and the caption line are not
            // included.
            height+=items[i].getHeight();
        }
        return height;
    }
    
    public final MenuItem2 getSelectedItem() {
        return items[selected];
    }
}
