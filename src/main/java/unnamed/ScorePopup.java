/*
 * Draws and animates a floating score text for a PlayScreen. In mode 1 it shows "+n(n-1)" for the
 * board's current selection count n; once pending is set, it slides toward the target until it
 * overlaps the score text, then adds that amount to the score and sets done. In mode 2 it shows
 * "+1", moves on every update, and calls advanceBonusStage on each step that overlaps the lives
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup
{
	private PlayScreen scene;
	private String     text   = "";
	/**
	 * Per-millisecond rate in FixedPoint form; move multiplies it by elapsed to get the distance.
	 */
	private int        _speed = FixedPoint.divide( 200, 1000 );

	private int        _tmr;
	private int        count;
	/**
	 * Default start point and destination, changed by setPosition and setTarget.
	 */
	private int        _srcX  = 120, _srcY  = 160;
	private int        _dstX  = 225, _dstY  = 5;
	
	public boolean     done    = false;
	public boolean     pending = false;
    private int mode = 1;
            
	public ScorePopup( PlayScreen scene, int mode )
	{
		this.scene = scene;
		done    = false;
		pending = false;
                this.mode = mode;
	}
	
	public final void  paint( Graphics   g )
	{
            if(mode == 1){
                if( ( !done ) && ( text != null ) )
		{
                    // Keeps the text's right edge within x 240; for example, a 30-pixel text at x
                    // 220 is moved to x 210.
                    if( ( _srcX + BitmapFont.textWidth( text, (byte) 1 ) ) >= 240 )
                    {
                        _srcX = 240 - BitmapFont.textWidth( text, (byte) 1 );
                    }
                    BitmapFont.drawText( g, text, _srcX, _srcY, 1 );
		}
            }else if(mode == 2){
                 BitmapFont.drawText( g, text, _srcX, _srcY, 1 );
            }
	}
	
	public final void  update( int	elapsed )
	{
             if(mode == 1){   
		if( !done )
		{
			// count is frozen once pending is set, so later selection changes do not alter the
			// amount in flight.
			if( !pending ) count = scene.board.countSelected();
			
			if( count <= 1 ) text = " ";

			if( count > 1 )
			{
				if( pending ) { move( elapsed ); return; }

				if( count > 1 )
				{
					text =  "+";
					// Example: 4 selected pieces show "+12", and the same count*(count-1) is added
					// to the score on arrival.
					text += ( count * ( count - 1 ) );
				}
			}
		}
             }
             else if(mode == 2){
                 text = "+1";
                 move( elapsed );
             }
	}
	
	public final void     setPosition( int	x, int	y ) { _srcX = x; _srcY = y; }
	public final void     setTarget(   int	x, int	y ) { _dstX = x; _dstY = y; }
	
	private void   move( int	elapsed )
	{
		// Adds speed times elapsed to _tmr; only its whole part is used as the step in pixels.
		_tmr = FixedPoint.add( _tmr, FixedPoint.multiply( _speed, FixedPoint.toFixed( elapsed ) ) );
		elapsed = FixedPoint.toInt( _tmr );

		if( elapsed > 0 )
		{
			// Each axis moves toward its target by the same whole step.
			if( _srcX <  _dstX ) _srcX += elapsed;
			if( _srcX >  _dstX ) _srcX -= elapsed;
			if( _srcY <  _dstY ) _srcY += elapsed;
			if( _srcY >  _dstY ) _srcY -= elapsed;
                        
                        if(mode == 1){
                            if( GfxUtil.rectsOverlap( _srcX, _srcY,
                                                    BitmapFont.textWidth( text, (byte) 1 ),
                                                    BitmapFont.fontHeight(1),

                                                    _dstX, _dstY,
                                                    BitmapFont.textWidth( scene.scoreText, (byte) 1 ),
                                                    BitmapFont.fontHeight(1) ) )
                            {
                                    // Arrival happens when the text overlaps the score text; the
                                    // score is added once and count is cleared.
                                    done = true;
                                    scene.addScore( count * ( count - 1 ) );
                                    pending = false;
                                    count = 0;
                            }
                        }else if(mode == 2){
                            if( GfxUtil.rectsOverlap( _srcX, _srcY,
                                                    BitmapFont.textWidth( text, (byte) 1 ),
                                                    BitmapFont.fontHeight(1),

                                                    _dstX, _dstY,
                                                    BitmapFont.textWidth( scene.livesText, (byte) 1 ),
                                                    BitmapFont.fontHeight(1) ) )
                            {
                                    // Mode 2 sets no done flag, so this runs on every step that
                                    // still overlaps the lives text.
                                    scene.advanceBonusStage();
                            }
                        }

			// Only the whole part just used is removed, so the fraction carries into the next
			// update.
			_tmr = FixedPoint.subtract( _tmr, FixedPoint.toFixed( elapsed ) );
		}
	}
	
	/**
	 * Drops the text and scene references; paint and update are not called after this, since mode
	 * 1 update reads scene.
	 */
	public final void  release()
	{
		text  = null;
		scene = null;
	}
}
