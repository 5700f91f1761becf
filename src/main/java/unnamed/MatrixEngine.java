/*
 * Holds a rows×columns grid of pieces, each typed by a depth value from typeIds, and runs a
 * clear-and-collapse puzzle on it. populate fills the grid and places the marker cursor, and
 * handleCommand and handlePress move that marker. FIRE marks highlighted pieces dirty and sets
 * clearPending. More than 200 ms later, update removes those pieces, drops pieces down and shifts
 * columns right, then asks the PlayScreen controller to check for game over. focus, focusPos and
 * neighbor are shared scratch that many methods overwrite, and setController must run before
 * update, handlePress or refreshCursor.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MatrixEngine
{
    /**
     * Receives cursor positions and the game-over check; it stays null until setController, and
     * update, handlePress and refreshCursor dereference it.
     */
    private PlayScreen controller;
    
    /**
     * board is indexed [row][col] with row 0 at the top, and a null entry is an empty cell;
     * neighbor is a four-slot buffer reused by getNeighbours; focus is scratch written by
     * resetFocus, getNeighbour, dropActors, shiftColumns and populate.
     */
    private GameObject   board[][],   
                         neighbor[],
                         focus;
    /**
     * carry holds leftover milliseconds below 500; elapsed holds the count of whole 500 ms steps
     * from the latest update.
     */
    private long          carry,
                          elapsed;
    /**
     * Set by FIRE when something was marked dirty; update clears it once the removal has run.
     */
    private boolean        clearPending;
    /**
     * Stamped by FIRE; update waits until more than 200 ms have passed since this time before
     * removing dirty pieces.
     */
    private long        lastClearTime;
    
    private ImageSprite    marker;
    private int            offsetX,
                           offsetY,
                           boardWidth,
                           boardHeight;
    /**
     * Static, so the life count is shared across all engines and survives populate.
     */
    public  static int          lives  = 5;
    /**
     * populate treats 0 like 1: value 1 builds AnimatedSprite pieces, and any other value builds
     * ItemActor pieces.
     */
    public  static int        variant = 2;
    private int          typeCount = 5,
                         rows    = 8, 
                         columns = 8;
    /**
     * Last [row, col] pair read from the marker or a piece; it is scratch, so it does not reliably
     * hold the cursor between calls.
     */
    private int[] focusPos;
    
                         
    private int   		 matchCount = 0;
    /**
     * Depth values assigned as piece types; equal depth is what hasMatchingNeighbour and
     * selectAround treat as a match.
     */
    private int[]  typeIds = { 101, 102, 103, 104, 105 };
    
    private BlockSprite   layout;
	
    /**
     * x and y are not read; the offsets start at 0 and only resetLayout changes them, and no board
     * exists until populate runs.
     */
    public   MatrixEngine( int	x, int	y, BlockSprite	l )
    {
        layout   = l;
		
        neighbor = new GameObject[ 4 ];

        offsetX    = 0;
        offsetY    = 0;
    }
	

    public final void  populate()
    {
        // Board size in pixels, which handlePress uses for hit-testing; for example, 8 columns of
        // 30-pixel cells give 240.
        boardWidth   = ( columns * layout.getCellWidth() );
        boardHeight  = ( rows    * layout.getCellHeight() );
        
        int variant = MatrixEngine.variant;
        
        board = new GameObject[ rows ][ columns ];
        
        Random         prng;
        int            rnd, 
                       type,
                       retry = 0;
        
        prng   = new Random();

        // rnd holds the previous cell's type index; it starts at 0x65, a value that no draw in
        // 0..4 can equal.
        rnd  = 0x65;
        if( variant == 0 )
            variant = 1;
        focus = null;
        for( int row = 0; row < rows; row++)
        {
            for( int col = 0; col < columns; col++ )
            {
                // Each piece rectangle is offset by 1 pixel from its cell origin plus the board
                // offsets, so offsets must be set before populate.
                Rect xywh = new Rect( ( col * layout.getCellWidth()  ) + offsetX + 1,
                (row * layout.getCellHeight() ) + offsetY + 1,
                layout.getCellWidth(),
                layout.getCellHeight() );

                if( variant == 1)
                    focus = new AnimatedSprite( this, xywh );
                else
                    focus = new ItemActor( this, xywh );

                // Set a random type for this piece.
                for( type = Math.abs( prng.nextInt() ) % typeCount;
                     ( type != rnd ) && ( retry <= 50 );
                     type = Math.abs( prng.nextInt() ) % typeIds.length, retry++ )
                {
                }

                // The loop redraws only while a draw differs from rnd and retry is at most 50;
                // retry is never reset, so those redraws are one budget for the whole board, not
                // one per cell.
                rnd = type;

                // The depth value doubles as the piece type.
                focus.setDepth( typeIds[ rnd ] );
                focus.refresh();
				
                focus.setPosition( row, col );

                board[ row ][ col ] = focus;

                focus = null;
            }
        }

        // The marker is one cell in size and starts at the bottom-left cell (row rows-1, column
        // 0); resetFocus then highlights the piece beneath it.
        marker = new ImageSprite( this, new Rect( offsetX, offsetY, layout.getCellWidth(), layout.getCellHeight() ) );
        marker.refresh();
        marker.setPosition( rows - 1, 0 );

        resetFocus();
    }

    public final void  paint(Graphics   g )
    {
        // Pieces and the marker paint in board coordinates, so the graphics origin shifts by the
        // offsets and is restored afterwards.
        g.translate( offsetX, offsetY );

        for( int row = 0; row < rows; row++ ) 
            for( int col = 0; col < columns; col++ )
                if( board[ row ][ col ] != null )
                    board[ row ][ col ].paint( g );

        marker.paint( g );

		g.translate( -offsetX, -offsetY );
    }
	
    public final void  update(  int	elapsed )
    {
        long now = System.currentTimeMillis();
        // Both conditions must hold: pieces marked by FIRE stay on screen until more than 200 ms
        // have passed and clearPending is set.
        if ((now - lastClearTime) > 200) {
            if (clearPending) {
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        if ( ( board[ row ][ col ] != null )
                                && board[ row ][ col ].dirty)
                            board[row][col] = null;
                    }
                }

                // Each dropActors pass moves pieces down past the empty cells it finds, but one
                // pass can leave gaps, so it runs three times before the column shifts.
                dropActors();
                dropActors();
                dropActors();
                shiftColumns();
                shiftColumns();
                clearPending = false;
                // This restarts the scene that FIRE stopped, rebuilds the highlight around the
                // marker's new occupant and reports the cursor position.
                PlayScreen.running = true;
                
                clearHighlights();
                resetFocus();

                refreshCursor();
                
                controller.checkGameOver();
            }
        }
		
        try
        {
            // Every remaining piece ticks; an exception stops ticking the rest for this frame and
            // is only printed.
            for( int row = 0; row < rows; row++)
                for( int col = 0; col < columns; col++ )
                    if( board[ row ][ col ] != null )
                        board[ row ][ col ].tick( elapsed );
        }
        catch( Exception	e )
        {
            System.out.println( "==> MatrixEngine : cycle() : " + e );
        }
		
        marker.tick( elapsed );
		
        // Whole 500 ms steps elapsed; the remainder is carried over.
        this.elapsed = ( ( elapsed + carry ) / 500L );
        // Example: with carry 300 and elapsed 350, (350+300)/500 gives 1 step, and carry becomes
        // 300+350-500 = 150.
        carry        = ( carry + elapsed - ( this.elapsed * 500L ) );
		
        // Any update with at least one whole step runs one drop and one column shift, whatever the
        // step count.
        if( this.elapsed > 0L )
        {
            dropActors();
            shiftColumns();
        }
    }

    /**
     * Deactivates every piece; cursor moves call this before resetFocus so that only the newly
     * focused piece is lit.
     */
    private void clearHighlights(){
         for( int row = 0; row < rows; row++ ) 
            for( int col = 0; col < columns; col++ )
                if( board[ row ][ col ] != null )
                        ( board[ row ][ col ] ).setActive( false );
    }
    
    /**
     * Returns true at the first piece with an orthogonal neighbour of equal depth, and false for
     * an empty board; overwrites neighbor, focus and focusPos along the way.
     */
    public final boolean  hasMatchingNeighbour()
    {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if ((board[row][col] != null)) {
                    neighbor = getNeighbours(board[row][col]);
                    for (int n = 0; n < neighbor.length; n++) {
                        if ((neighbor[n] != null) && (neighbor[n].getDepth() == board[row][col].getDepth())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
	
    public final int  countActors()
    {
        int  count  = 0;
		
        for( int row = 0; row < rows; row++ )
            for( int col = 0; col < columns; col++ )
                if( board[ row ][ col ] != null ) count++;
		
        return count;
    }
	
    /**
     * Activates the piece under the marker and returns it, or returns null on an empty cell; it
     * clears no other highlights itself.
     */
    private GameObject   resetFocus()
    {
        focusPos = marker.getPosition();
		
        focus = null;
		
        try
        {
            focus = getActorAt( focusPos[ 0 ], focusPos[ 1 ] );
			
            if( focus != null )
            {
                focus.setActive( true );
            }
        }
        catch( Exception	e )
        {
            System.out.println( "ContainerMatrix : setCurrentFocus : " + e.toString() + e );
        }

        return focus;
    }

    /**
     * Fills the shared neighbor array in the order left, right, up, down, with null for an edge or
     * an empty cell; every caller gets the same array back, so each call replaces earlier results.
     */
    private GameObject[]  getNeighbours( GameObject	actor )
    {
        try
        {
            neighbor[ 0 ] = getNeighbour( actor, 0 );
            neighbor[ 1 ] = getNeighbour( actor, 1 );
            neighbor[ 2 ] = getNeighbour( actor, 2 );
            neighbor[ 3 ] = getNeighbour( actor, 3 );
        }
        catch(  Exception e  )
        {
            System.out.println( "MatrixEngin : getAroundActor() :  "+ e );
        }
		
        return neighbor;
    }
	
    /**
     * Activates actor when at least one neighbour is already active and has the same depth, so
     * each call can extend a lit group by one cell.
     */
    public final void  selectAround( GameObject   actor )
    {
        neighbor = getNeighbours(actor);

        for (int i = 0; i < neighbor.length; i++)
        {
            if ((neighbor[ i ] !=null) && ( neighbor[ i ].isActive() ) && ( ( neighbor[ i ].getDepth() == actor.getDepth() ) ) )
            {
                focusPos = actor.getPosition();
                board[ focusPos[ 0 ] ][ focusPos[ 1 ] ].setActive( true );
            }
        }
    }
	
    private GameObject    getActorAt( int row, int col )
    {
        try
        {
            // Out-of-range coordinates return null instead of throwing, which lets getNeighbour
            // probe one cell past the board edge.
            if( ( row < 0 ) || ( row > ( rows - 1 ) ) || ( col < 0 ) || ( col > ( columns - 1 ) ) || ( board[ row ][ col ] == null ) ) return null;

            return board[ row ][ col ];
        }
        catch( Exception	e )
        {
            System.out.println( "getActorFromBoard() : Exception : " + e + " row : col = " + row + " : " + col );
            return null;
        }
    }
	
    /**
     * Directions 0 to 3 are left, right, up and down, and other values return null; it also
     * overwrites focus and focusPos.
     */
    private GameObject  getNeighbour( GameObject	actor, int   direction )
    {
        focusPos = actor.getPosition();

        focus = null;

        switch( direction )
        {
            case 0 :
                // look to the left.
                if( focusPos[ 1 ] > 0 )
                {
                    focus = getActorAt( focusPos[ 0 ], focusPos[ 1 ] - 1 );
                }
                break;

            case 1  :
                // look to the right.
                if( focusPos[ 1 ] < columns ) 
                {
                    focus = getActorAt( focusPos[ 0 ], focusPos[ 1 ] + 1 );
                }
                break;

            case 2  :
                // look up.
                if( focusPos[ 0 ] > 0 )
                {
                    focus = getActorAt( focusPos[ 0 ] - 1, focusPos[ 1 ] );
                }
                break;

            case 3 :
                // look down.
                if( focusPos[ 0 ] < columns )
                {
                    focus = getActorAt( focusPos[ 0 ] + 1, focusPos[ 1 ] );
                }
                break;  
        }

        return focus;
    }
	
    /**
     * Counts highlighted pieces; FIRE uses the count to choose between a group clear and a single
     * clear.
     */
    public final int    countSelected()
    {
        int  count  = 0;
		
        for( int row = 0; row < rows; row++ )
            for( int col = 0; col < columns; col++ )
                if( board[ row ][ col ] != null && board[ row ][ col ].isActive() ) 
                    count++;
		
        return count;
    }
	
    /**
     * The argument is not read; matchCount is set to 0.
     */
    public final void  resetMatchCount( int  count )
    {
        matchCount = 0;
    }
	
    /**
     * Scans each column from the bottom up; for each empty cell, every piece above it moves down
     * one row and takes its new position, so a column with several gaps can need more than one
     * call to settle.
     */
    private void  dropActors()
    {
        int  above,
                     column;

        for( int col = ( columns - 1 ); col >= 0; col-- )
        {
            for( int row = ( rows - 1 ); row >= 0; row-- ) 
            {
                if( board[ row ][ col ] != null ) continue;

                for( above = row, column = col, focus = null; above >= 0; above-- )
                {
                    if( board[ above ][ column ] != null )
                    {
                        focus = board[ above ][ column ];
                        board[ above ][ column ] = null;

                        focus.setPosition( above + 1, column );
                        board[ above + 1 ][ column ] = focus;
                    }
                }
            }
        }
    }
	
    /**
     * When a column's bottom cell is empty, every column to its left moves one column right,
     * nearest first, and each piece keeps its row and takes its new position.
     */
    private void shiftColumns()
    {
        int left;

        for( int col = ( columns - 1 ); col >= 0; col-- ) 
        {
            if (board[rows - 1][col] == null)
            {
                for (left = col - 1, focus = null; left >= 0; left--) 
                {
                    for (int j = rows - 1; j >= 0; j--) 
                    {
                        if (board[j][left] != null) 
                        {
                            focus = board[j][left];
                            board[j][left] = null;
                            focus.setPosition(j, left + 1);
                            board[j][left + 1] = focus;
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Cursor keys wrap around the board edges; FIRE clears the selection.
     */
    public final boolean   handleCommand(  int   action )
    {
        // Each cursor move clears all highlights and lights the newly focused piece; for example,
        // DOWN from row rows-1 goes to row 0 in the same column.
        focusPos = marker.getPosition();
		
        switch( action )
        {	
            case Canvas.DOWN:
            {
                if(focusPos[0 ] < (rows-1) )
                {
                    marker.setPosition( focusPos[ 0 ] + 1, focusPos[ 1] );
                    clearHighlights();
                    resetFocus();
                }
                else
                {
                    marker.setPosition( 0, focusPos[ 1 ] );
                    clearHighlights();
                    resetFocus();
                }

                return true;
            }
			
            case Canvas.UP:
            {
                if(focusPos[0 ] > 0 )
                {
                    marker.setPosition( focusPos[ 0 ] - 1, focusPos[ 1 ] );
                    clearHighlights();
                    resetFocus();
                }
                else
                {
                    marker.setPosition( ( rows - 1 ), focusPos[ 1 ] );
                    clearHighlights();
                    resetFocus();
                }
                return true;
            }
			
			
            case Canvas.RIGHT:
            {
                if( focusPos[ 1 ] < ( columns - 1 ) )
                {
                    marker.setPosition( focusPos[ 0 ], focusPos[ 1 ] + 1 );
                    clearHighlights();
                    resetFocus();
                }
                else
                {
                    marker.setPosition( focusPos[ 0 ], 0  );
                    clearHighlights();
                    resetFocus();
                }
				
                return true;
            }
			
            case Canvas.LEFT:
            {
                if( focusPos[ 1 ] > 0 )
                {
                    marker.setPosition( focusPos[ 0 ], focusPos[1] - 1  );
                    clearHighlights();
                    resetFocus();
                }
                else
                {
                    marker.setPosition( focusPos[0], ( columns - 1 )  );
                    clearHighlights();
                    resetFocus();
                }
				
                return true;
            }
			
            case Canvas.FIRE:
            {
                // Examples: two lit pieces clear at no cost; one lit piece with lives 1 clears and
                // lives drops to 0; one lit piece with lives 0 clears nothing and only reaches
                // resetFocus.
                matchCount = countSelected();
                
                // A single piece can be cleared only while a life remains; each single clear spends
                // one life.
                if(matchCount >= 2 || lives > 0){
                    PlayScreen.vibrationPending = true;
                    if(matchCount > 1)
                    PlayScreen.bonusActive = true;

                    if( matchCount > 0 )
                    {
                            // The scene stays stopped until update finishes the removal and sets
                            // running back to true.
                            PlayScreen.running = false;
                    }

                    if( matchCount >= 2 && lives >= 0)
                    {
                        PlayScreen.beepRequested = true;
                    }

                    for( int row = 0; row < rows; row++ ) for( int col = 0; col < columns; col++ )
                    {

                        if( ( board[ row ][ col ] != null ) && board[ row ][ col ].isActive() )
                        {
                            board[ row ][ col ] .dirty = true;

                            if( matchCount == 1 )
                            {
                                // Vibration runs at most once per press because vibrationPending
                                // is cleared here, and the beep request is cancelled for a single
                                // clear.
                                if( SceneManager.vibrationOn && PlayScreen.vibrationPending )
                                {
                                    PlayScreen.vibrateDevice();
                                    PlayScreen.vibrationPending = false;
                                    PlayScreen.beepRequested = false;
                                }
                                lives--;
                            }

                        }
                    }

                    // update uses this timestamp to delay the removal by more than 200 ms.
                    lastClearTime = System.currentTimeMillis();

                    if( matchCount >= 2 ) 
                            clearPending = true;
                    else if( matchCount == 1 )
                    clearPending = true;
                }

                resetFocus();
				
                return true;
            }
			
            // Every handled action returns true; any other action returns false.
            default: return false;
        }
    }
	
    public final void  refreshCursor()
    {
        // Sends the marker position to the controller, with offsetY added to its y.
        controller.onPointerMove(marker.getX(), marker.getY() + offsetY);
    }
	
    public final boolean   handlePress(   int   x, int   y )
    {
        // The hit test excludes the top edge y == offsetY; col does not subtract offsetX. Example
        // with 30-pixel cells and offsetY 56: y = 120 gives row (120-56)/30 = 2.
        if( ( x >= offsetX ) && ( x < ( offsetX + boardWidth ) )
                && ( y > offsetY ) && ( y <  (offsetY + boardHeight ) ) )
        {
            int col = x / layout.getCellWidth();
            int row = ( Math.abs( y - offsetY ) ) / layout.getCellHeight();
							

            // Pressing a lit piece returns true without moving the marker; any other press inside
            // the board moves the marker there and returns false.
            if(  ( board[ row ][  col ] != null ) && getActorAt(row, col).isActive() )
            {
                return true;
            }
            marker.setPosition(row, col);
            clearHighlights();
            resetFocus();
            controller.onPointerMove(marker.getX(), marker.getY() + offsetY);
        }
		
        return false;
    }
    
    /**
     * Resets and drops every piece, neighbour slot, focus and the marker, and clears layout;
     * populate reads layout, so it cannot run again after this.
     */
    public final void   dispose()
    {
        for( int row = 0; row < rows; row++ ) for( int col = 0; col < columns; col++ )
        {
            if( board[ row ][ col ] != null )
                board[ row ][ col ].reset();

            board[ row ][ col ] = null;
        }

        for( int	i = 0; i < 4; i++ )
        {
            if( neighbor[ i ] != null )
                neighbor[ i ].reset();

            neighbor[ i ] = null;
        }

        if( focus != null ) focus.reset();
        if( marker != null ) marker.reset();

        focus  = null;
        marker = null;
        layout = null;
    }
		
    /**
     * The region sizes are not read; this places the board at x 0 and 56 pixels down, and it must
     * run before populate for the pieces to take these offsets.
     */
    public final  void   resetLayout(  int   regionWidth, int  regionHeight)
    {
        offsetX      = 0;
        offsetY      = 56;
    }

    /**
     * lives is static, so every engine reads and changes the same count.
     */
    public static int getLives()
    {
        return lives;
    }

    public final void setLives(int count)
    {
        lives = count;
    }

    /**
     * Must be called before update, handlePress or refreshCursor, all of which call into the
     * controller.
     */
    public final void setController(PlayScreen scene)
    {
        controller = scene;
    }
}
