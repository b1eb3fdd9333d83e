/*
 * Draws a round timer's setup form and turns key presses and screen taps into edits of a shared
 * RoundSettings object or numbered commands sent to the MIDlet. The form has six focusable items:
 * rounds, round minutes, round seconds, rest minutes, rest seconds and a manual break checkbox.
 * The paused flag switches both input handlers and paint between form mode and a three-entry pause
 * menu. The first paint measures the font and fills the ScreenRect hit areas that pointerPressed
 * later tests, so taps depend on at least one paint having run. Starting the timer from either
 * input path runs startTimer, which adjusts the settings before sending its command.
 */
package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RoundTimerCanvas extends Canvas {
    
	/**
	 * Receiver of every command number and time picker request raised by this form.
	 */
	private RoundTimerMIDlet midlet;
	/**
	 * Settings the form edits in place; setState swaps in a different instance.
	 */
	private RoundSettings state;

	private int labelWidth;
	private int lineHeight;
	private int timeFieldWidth;
	private int roundFieldWidth;
	private int twoDigitWidth;
	private int colonWidth;
	private int zeroWidth;

	/**
	 * Highlighted pause-menu entry, from 1 to 3; it starts on, and after a key selection is reset
	 * to, the third entry.
	 */
	private int menuIndex = 3;
	/**
	 * Rewritten on every drawPauseMenu call and advanced entry by entry inside its loop, so it
	 * only holds a stable value at the start of a draw.
	 */
	private int menuTop;
	private static int menuPadding = 30;
	private static int menuGap = 2;
	/**
	 * Static like the other menu metrics, so every instance shares it; drawPauseMenu sets it to
	 * the widest menu label, and the pause-menu tap test in pointerPressed reads it.
	 */
	private static int menuTextWidth = 0;
	private static int menuLeft = 4;
	private static int fieldGap = 4;
	/**
	 * True while the pause menu is on screen; keyPressed, pointerPressed and paint each branch on
	 * it first.
	 */
	private boolean paused = false;
	
	private int width;
	private int height;
	/**
	 * Stays true until the first paint has measured the font and filled the field rectangles; it
	 * is never set back to true here.
	 */
	private boolean needsLayout;
	private int margin;
	private SoftKeyBar softKeys = new SoftKeyBar();
	
	/**
	 * Focused item: 1 rounds, 2 round minutes, 3 round seconds, 4 rest minutes, 5 rest seconds, 6
	 * manual break checkbox.
	 */
	private int focus;
	/**
	 * Compared with focus when a digit is typed: a mismatch means the field has just been entered,
	 * so the digit starts a fresh value instead of shifting in behind the previous one.
	 */
	private int previousFocus = 20; // init to bogus number
	private ScreenRect roundsRect;
	private ScreenRect roundRect;
	private ScreenRect roundTimeRect;
	private ScreenRect restRect;
	private ScreenRect restTimeRect;
	private ScreenRect manualBreakRect;
	/**
	 * Only the top edge of this and restRowRect is assigned in paint.
	 */
	private ScreenRect roundRowRect;
	private ScreenRect restRowRect;
	
	/**
	 * The three option rectangles are filled only by drawPauseMenu and give the vertical bands
	 * used to hit-test taps on the pause menu.
	 */
	private ScreenRect optionOneRect;
	private ScreenRect optionTwoRect;
	private ScreenRect optionThreeRect;
	
    public RoundTimerCanvas(RoundTimerMIDlet midlet) {
    	// Full screen mode is set before the size is read because it can change the area the
    	// canvas reports; paint reads the size again in any case.
    	setFullScreenMode(true);
        this.midlet = midlet;
        width  = getWidth();
        height = getHeight();
        needsLayout = true;
        focus = 1;
        // -1 matches no focus value, so the first digit typed into the rounds field starts a fresh
        // entry.
        previousFocus = -1;
        
        manualBreakRect = new ScreenRect();
        roundsRect = new ScreenRect();
        restRowRect = new ScreenRect();
        roundRowRect = new ScreenRect();
        optionOneRect = new ScreenRect();
        optionTwoRect = new ScreenRect();
        optionThreeRect = new ScreenRect();
        roundRect = new ScreenRect();
        roundTimeRect = new ScreenRect();
        restRect = new ScreenRect();
        restTimeRect = new ScreenRect();
        
        state = new RoundSettings();
    }
    
    protected final void pointerPressed(int x, int y) {
        // Top edge of the soft key strip, one soft-key font line plus 5 pixels above the bottom of
        // the screen.
        int softKeyTop = height-(UiResources.softKeyFont.getHeight() + 5);
        
        if(!paused) {
	        // Each field's hit box is its drawn rectangle widened by 2 pixels on every side, and
	        // the strict comparisons exclude that outer edge. A tap on an unfocused field only
	        // moves focus, and a second tap on the focused field opens the time picker for it.
	        if(y > roundsRect.top - 2  && y < roundsRect.bottom + 2 && x > roundsRect.left - 2 && x < roundsRect.right + 2) {
				if(focus != 1) {
					previousFocus = focus;
					focus = 1;
					repaint();
				} else {
					midlet.showTimePicker(midlet, 0, state.rounds, true, 1);
				}
			}
	        
	        else if(y > roundRect.top - 2 && y < roundRect.bottom + 2 && x > roundRect.left - 2 && x < roundRect.right + 2) {
				if(focus != 2) {
					previousFocus = focus;
					focus = 2;
					repaint();
				} else {
					midlet.showTimePicker(midlet, state.roundMinutes, state.roundSeconds, false, 2);
				}
			}
	        
	        else if(y > roundTimeRect.top - 2 && y < roundTimeRect.bottom + 2 && x > roundTimeRect.left - 2 && x < roundTimeRect.right + 2) {
				if(focus != 3) {
					previousFocus = focus;
					focus = 3;
					repaint();
				} else {
					midlet.showTimePicker(midlet, state.roundMinutes, state.roundSeconds, false, 3);
				}
			}
	        
	        // Rest fields are tappable only while restEnabled is false, matching the greyed
	        // drawing in paint when it is true.
	        if(!state.restEnabled) {
		        if(y > restRect.top - 2 && y < restRect.bottom + 2 && x > restRect.left - 2 && x < restRect.right + 2) {
					if(focus != 4) {
						previousFocus = focus;
						focus = 4;
						repaint();
					} else {
						midlet.showTimePicker(midlet, state.restMinutes, state.restSeconds, false, 4);
					}
				}
		        
		        else if(y > restTimeRect.top - 2 && y < restTimeRect.bottom + 2 && x > restTimeRect.left - 2 && x < restTimeRect.right + 2) {
					if(focus != 5) {
						previousFocus = focus;
						focus = 5;					
						repaint();
					} else {
						midlet.showTimePicker(midlet, state.restMinutes, state.restSeconds, false, 5);
					}
				}
			}
	        
	        // A tap on an already focused checkbox flips restEnabled and sends a matching command;
	        // otherwise the tap only focuses it. The early return keeps the tap from also reaching
	        // the soft key checks below.
	        if(y > manualBreakRect.top - 2 && y < manualBreakRect.bottom + 2 && x > manualBreakRect.left - 2 && x < manualBreakRect.right + 2) {
	        	if(focus == 6 && state.restEnabled) {
	        		state.restEnabled = false;
	        		midlet.handleCommand(3005);
	        	} else if(focus == 6 && !state.restEnabled) {
	        		state.restEnabled = true;
	        		midlet.handleCommand(3004);
	        	} else {
		        	previousFocus = focus;
					focus = 6;
	        	}
				repaint();
	        	return;
	        }
	
	        // Left half of the soft key strip opens the pause menu and right half starts the
	        // timer; a tap exactly at width/2 does neither.
	        if (y > softKeyTop && x < width/2) {
	        	showPauseMenu();
	        } else if (y > softKeyTop && x > width/2) {
	        	startTimer();
	        }
	       
        } else {
        	// Hit test against the menu box, spanning from the first option's top to the third
        	// option's bottom and horizontally across the menu entries. Like the form fields, a
        	// tap on the highlighted entry runs its command and closes the menu, while a tap on
        	// another entry only highlights it.
        	if(y > optionOneRect.top && y < optionThreeRect.bottom && x > menuLeft + menuGap && x < menuLeft + menuGap + (menuTextWidth + (menuPadding << 1))) {
	        	if(y > optionOneRect.top && y < optionOneRect.bottom) {
	        		if(menuIndex == 1) {
	        			paused = false;
		        		midlet.handleCommand(3021);
	        		} else {
	        			menuIndex = 1;
	        		}
	        	} else if(y > optionTwoRect.top && y < optionTwoRect.bottom) {
	        		if(menuIndex == 2) {
	        			paused = false;
		        		midlet.handleCommand(3055);
	        		} else {
	        			menuIndex = 2;
	        		}
	        	} else if(y > optionThreeRect.top && y < optionThreeRect.bottom) {
	        		if(menuIndex == 3) {
	        			paused = false;
	            		midlet.handleCommand(3001);
	        		} else {
	        			menuIndex = 3;
	        		}
	        	}
	        	repaint();
	        	return;
        	}

        	// Outside the menu box, the left soft key runs the highlighted entry and resets the
        	// highlight to 3; any other tap just closes the menu.
        	if (y > softKeyTop && x < width/2) {
	         	paused = false;
	         	repaint();
	         	
	          	if(menuIndex == 1) {
					midlet.handleCommand(3021);
				}
	         	
	          	if(menuIndex == 2) {
	          		midlet.handleCommand(3055);
				}
	         	
	          	if(menuIndex == 3) {
	          		midlet.handleCommand(3001);
				}
	          	
	          	menuIndex = 3;
	          	
	        } else {
	         	paused = false;
	         	repaint();
	        }
        }
    }
    
    /**
     * Outside the pause menu the codes -1 to -4 move focus, -6 and -7 are the soft keys, -5
     * toggles the checkbox and digits edit the focused field. Inside the menu only -1, -2, -5, -6
     * and -7 have any effect.
     */
    public final void keyPressed(int keyCode) {
        if(!paused) {
	        // navigation keys
	        switch (keyCode) {
	        case -1:
	        	// Fields 2 to 5 step back two and clamp at 1, giving 2→1, 3→1, 4→2, 5→3; field 1
	        	// wraps to the checkbox, and the checkbox returns to 5, or to 3 when the rest row
	        	// is skipped.
	        	if (focus > 1 && focus < 6) {
	        		previousFocus = focus;
	        		focus -= 2;
	        		focus = focus <= 0 ? 1 : focus;
	        	} else if(focus == 1) {
	        		previousFocus = focus;
	        		focus = 6;
	        	} else if(focus == 6 && !state.restEnabled) {
	        		previousFocus = focus;
	        		focus = 5;
	        	} else if(focus == 6 && state.restEnabled) {
	        		previousFocus = focus;
	        		focus = 3;
	        	}
	        	repaint();
	        	return;
	        	
	        case -2:
	        	// Steps forward: 1→2, 2→4 and 3→5, except that 2 and 3 jump to the checkbox when
	        	// restEnabled is set; 4→5, 5→6 and 6 wraps to 1.
	        	if(focus == 1) {
					previousFocus = focus;
					focus += 1;
	        	} else if(focus == 2) {
	        		if(state.restEnabled) {
	        			previousFocus = focus;
	    				focus = 6;
	    			} else if(!state.restEnabled) {
	    				previousFocus = focus;
						focus += 2;
	    			}
	        	} else if(focus == 3) {
	        		if(state.restEnabled) {
	        			previousFocus = focus;
	    				focus = 6;
	    			} else if(!state.restEnabled) {
	    				previousFocus = focus;
						focus += 2;
	    			}
	        	} else if(focus == 4) {
        			previousFocus = focus;
    				focus = 5;
	        	} else if(focus == 5) {
        			previousFocus = focus;
        			focus = 6;
	        	} else if(focus == 6) {
        			previousFocus = focus;
        			focus = 1;
	        	}
	        	repaint();
	        	return;

	        case -3:
	        	// Steps back by one with 1 wrapping to 6; from the checkbox it skips to 3 when the
	        	// rest fields are disabled.
	        	if(focus == 6 && state.restEnabled) {
	        		previousFocus = focus;
	        		focus = 3;
	        	} else if(focus != 1) {
	        		previousFocus = focus;
	        		focus -= 1;
	        	} else {
	        		previousFocus = focus;
	        		focus = 6;
	        	}
				repaint();
	        	return;
	        	
	        case -4:
	        	// Steps forward by one with 6 wrapping to 1; from 3 it skips to the checkbox when
	        	// the rest fields are disabled.
	        	if(focus == 3 && state.restEnabled) {
	        		previousFocus = focus;
	        		focus = 6;
	        	} else if(focus != 6) {
	        		previousFocus = focus;
	        		focus += 1;
	        	} else {
	        		previousFocus = focus;
	        		focus = 1;
	        	}
				repaint();
	        	return;
	        }

	        // soft keys
	        if ((keyCode == -6)) {
	        	showPauseMenu();
	        	return;
	        }
	
	        if ((keyCode == -7)) {
	        	startTimer();
	        	return;
	        }
	        
	        // toggles the manual break box when it has focus
	        if ((keyCode == -5) ) {
	        	// The checkbox toggle sends a different command number for each new state; with
	        	// any other focus this key only repaints.
	        	if(focus == 6 && state.restEnabled) {
	        		state.restEnabled = false;
		        	midlet.handleCommand(3005);
	        	} else if(focus == 6 && !state.restEnabled) {
	        		state.restEnabled = true;
		        	midlet.handleCommand(3004);
	        	}
				repaint();
	        	return;
	        }
	        
	        // This code is consumed and ignored.
	        if ((keyCode == -8) ) {
	        	return;
	        }
	
	        if ((keyCode == -11)) {
	        	midlet.handleCommand(3001);
	        	return;
	        }
	
	        // Digit keys edit the focused field. The digit is the key code's offset from KEY_NUM0,
	        // and parseDigits runs after each change.
	        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
	        	switch(focus) {
	        	
	        	case 1:
		        	// Two-digit entry: the first digit after arriving gives "0d", and the next
		        	// shifts it into the tens place. Typing 1 then 2 gives "01" and then "12",
		        	// after which focus moves to the round minutes.
		        	if(previousFocus != focus) {
		        		previousFocus = focus;
		        		state.roundsTensDigit = '0';
		        		state.roundsOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
		        	} else {
		        		state.roundsTensDigit = state.roundsOnesDigit;
	        			state.roundsOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
	        			previousFocus = focus;
						focus = 2;
		        	}
	        		state.parseDigits();
	    			break; 
				
	        	case 2:
	        		state.roundMinOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
	        		// In this case focus is always 2, so the digit replaces the single minute
	        		// digit and focus moves on to 3.
	        		if(focus < 5) {
	        			previousFocus = focus;
	        			focus += 1;
	        		} else {
	        			previousFocus = focus;
	        			focus = 1;
	        		}
	        		state.parseDigits();
	    			break; 
	    			
	        	case 3:
		        	if(previousFocus != focus) {
		        		previousFocus = focus;
		        		state.roundSecTensDigit = '0';
		        		state.roundSecOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
		        	} else {
		        		state.roundSecTensDigit = state.roundSecOnesDigit;
		        		state.roundSecOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
		        		previousFocus = focus;
		        		// After the second seconds digit, focus jumps to the rest minutes, or back
		        		// to rounds when the rest fields are disabled.
		        		if(state.restEnabled) {
							focus = 1;
		        		} else {
		        			focus = 4;
		        		}
		        	}
		        	state.parseDigits();
	    			break; 
	    			
	        	case 4:
	        		// The digit replaces the single rest minute digit, and focus moves on to 5,
	        		// the rest seconds.
	        		state.restMinOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
	        		if(focus < 5) {
	        			previousFocus = focus;
	        			focus += 1;
	        		} else {
	        			previousFocus = focus;
	        			focus = 1;
	        		}
	        		state.parseDigits();
	    			break;
	    			
	        	case 5:
		        	if(previousFocus != focus) {
		        		previousFocus = focus;
		        		state.restSecTensDigit = '0';
		        		state.restSecOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
		        	} else {
		            	state.restSecTensDigit = state.restSecOnesDigit;
		            	state.restSecOnesDigit = Integer.toString(keyCode-KEY_NUM0).charAt(0);
		            	previousFocus = focus;
						focus = 1;
		        	}
	        		state.parseDigits();
	        		break; 
	        		
	        	// The checkbox takes no digits; focus stays on 6.
	        	case 6:
	        		previousFocus = focus;
					focus = 6;
	        		break; 
	        		        		
	        	default:
	        	}

	        	repaint();
	        	return;	            	
	        }
        } else {
        	// Pause-menu keys: -2 and -1 cycle the highlight through 1 to 3 with wraparound.
        	switch (keyCode) {
	        case -2:
	        	if(menuIndex<3) {
	            	menuIndex++;
	        	} else {
	            	menuIndex = 1;
	        	}
        		repaint();
	        	return;
	        	
	        case -1:
	        	if(menuIndex > 1) {
	            	menuIndex--;
	        	} else {
	            	menuIndex = 3;
	        	}
        		repaint();
        		return;
        		
	        case -6:
	        case -5:
	        	// Clears the pause state before sending the command for the highlighted entry,
	        	// then resets the highlight to 3 for the next time the menu opens.
	        	paused = false;
	         	repaint();
	         	
	          	if(menuIndex == 1) {
					midlet.handleCommand(3021);
				}
	         	
	          	if(menuIndex == 2) {
	          		midlet.handleCommand(3055);
				}
	         	
	          	if(menuIndex == 3) {
	          		midlet.handleCommand(3001);
				}
	          	
	          	menuIndex = 3;	         	
	            return;
	        	        	
	        case -7:
	        	// Closes the menu without running any entry.
	        	paused = false;
	        	repaint();
	        	return;
        	}
         }
    }
    
    private void showPauseMenu() {
    	paused = true;
    	repaint();
    }
    
    /**
     * Called from both the right soft key and its tap area.
     */
    private void startTimer() {
		// A zero-length round is raised to one second, and both the number and the displayed digit
		// change so they still agree.
		if(state.roundSeconds + state.roundMinutes == 0) {
			state.roundSeconds = 1;
			state.roundSecOnesDigit = '1';
		}
		
		// lastRestEnabled records whether the rest time is zero when the timer starts: 0:00 sets
		// it true, and anything else sets it false.
		if(state.restSeconds + state.restMinutes == 0) {
			state.lastRestEnabled = true;
		} else {
			state.lastRestEnabled = false;
		}
		
		midlet.handleCommand(3003);
    }
    
    /**
     * Paints back to front: background, the rounds, round and rest rows, the checkbox, then either
     * the pause menu or the form's soft keys on top.
     */
    protected final void paint(Graphics g) {

    	Font labelFont = UiResources.measureFont;
    	g.setFont(labelFont);
    	
    	width  = getWidth();
        height = getHeight();

        // Measures once, since the font does not change between paints; the rectangles built here
        // are the ones pointerPressed tests.
        if (needsLayout) {            	
        	lineHeight = labelFont.getHeight();

        	// label column: widest label plus margin
        	labelWidth  = (labelFont.stringWidth("Rounds: ") <= labelFont.stringWidth("Round:")) ? labelFont.stringWidth("Round:") : labelFont.stringWidth("Rounds: ");
        	// Along with the line above, this keeps the widest of the three row labels so every
        	// field starts in one column, margin added below.
        	labelWidth  = (labelWidth <= labelFont.stringWidth("Rest:")) ? labelFont.stringWidth("Rest:") : labelWidth;
        	margin = 5;
        	colonWidth = labelFont.stringWidth(":");
        	zeroWidth = labelFont.stringWidth("0");
        	labelWidth += margin;
        	
        	// Single-digit cells and two-digit cells are each padded by 4 pixels beyond the glyph
        	// width.
        	roundFieldWidth = labelFont.stringWidth("0") + 4;
        	twoDigitWidth = labelFont.stringWidth("00") + 4;
            timeFieldWidth = labelFont.stringWidth("00:00 ") - 2;
                        
            // Rows start 10 pixels down and are 1.5 line heights apart. With a 16-pixel line the
            // rounds, round and rest rows start at 10, 34 and 58.
            roundsRect.top = 10;
    		roundsRect.left = labelWidth;
    		roundsRect.bottom = 10 + lineHeight;
    		roundsRect.right = labelWidth + twoDigitWidth + fieldGap;
    		
    		int rowTop = 10 + (lineHeight + lineHeight/2);
    		roundRect.top = rowTop;
    		roundRect.left = labelWidth;
    		roundRect.bottom = rowTop + lineHeight;
    		roundRect.right = labelWidth + roundFieldWidth;
    		    		
    		roundTimeRect.top = rowTop;
    		// The seconds cell sits after the minute digit, the gap and the colon, and the colon
    		// is drawn in that same space.
    		roundTimeRect.left = labelWidth + fieldGap + colonWidth + zeroWidth;
    		roundTimeRect.bottom = rowTop + lineHeight;
    		roundTimeRect.right = labelWidth + fieldGap + colonWidth + zeroWidth + twoDigitWidth;

    		rowTop += lineHeight + lineHeight/2;
    		restRect.top = rowTop;
    		restRect.left = labelWidth;
    		restRect.bottom = rowTop + lineHeight;
    		restRect.right = labelWidth + roundFieldWidth;

    		restTimeRect.top = rowTop;
    		restTimeRect.left = labelWidth + fieldGap + colonWidth + zeroWidth;
    		restTimeRect.bottom = rowTop + lineHeight;
    		restTimeRect.right = labelWidth + fieldGap + colonWidth + zeroWidth + twoDigitWidth;
            
            roundRowRect.top = 10 + lineHeight + lineHeight/2;
            restRowRect.top = roundRowRect.top + lineHeight + lineHeight/2;
    		// The checkbox row sits two line heights below the rest row, at 90 with a 16-pixel
    		// line, and is a square one line high.
    		manualBreakRect.top = restRowRect.top + (lineHeight << 1);    		
    		manualBreakRect.bottom = manualBreakRect.top + lineHeight;
            manualBreakRect.left = margin + labelFont.stringWidth("Manual break: ");
            manualBreakRect.right = manualBreakRect.left + lineHeight;

        	needsLayout = false;
        }

        // whole app
        g.setColor(0xe8e8e8);
        g.fillRect(0, 0, width, height);
        
        // textfield labels
        int y = 10 + lineHeight - 3;
        // Each paint resets the width of the whole min:sec box to the seconds cell's right edge,
        // measured from the label column.
        timeFieldWidth = twoDigitWidth + fieldGap + colonWidth + zeroWidth;
        g.setColor(0x000000);
        g.drawString("Rounds: ", margin, y, Graphics.BOTTOM | Graphics.LEFT);   
        
        if(focus == 1) {
	        g.setColor(0x0f49aa);
	        // The rounds box is filled blue when focused and white otherwise, always with a grey
	        // border.
	        g.fillRect(labelWidth, 10, twoDigitWidth + fieldGap, lineHeight);
	        g.setColor(0xb7b7b7);
	        g.drawRect(labelWidth, 10, twoDigitWidth + fieldGap, lineHeight);
        } else {
	        g.setColor(0xffffff);
	        g.fillRect(labelWidth, 10, twoDigitWidth + fieldGap, lineHeight);
	        g.setColor(0xb7b7b7);
	        g.drawRect(labelWidth, 10, twoDigitWidth + fieldGap, lineHeight);
	    }
        
        // Text is white on the blue focus fill and black on white.
        g.setColor(focus != 1 ? 0x000000 : 0xffffff);
        g.drawString(state.roundsTensDigit + "" + state.roundsOnesDigit, labelWidth + 4, y, Graphics.BOTTOM | Graphics.LEFT);

        y = 10 + (lineHeight + lineHeight/2);

        g.setColor(0x000000);
        g.drawString("Round:", margin, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);     

        g.setColor(0xffffff);
        // The whole time box is filled white first, so only the focused cell is then overdrawn in
        // blue.
        g.fillRect(labelWidth, y, timeFieldWidth, lineHeight);
        
        g.setColor(focus != 2 ? 0xffffff : 0x0f49aa);
        g.fillRect(labelWidth, y, roundFieldWidth, lineHeight);

        g.setColor(focus != 2 ? 0x000000 : 0xffffff);
        g.drawString(state.roundMinOnesDigit + "", labelWidth + fieldGap, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        g.setColor(focus != 3 ? 0xffffff : 0x0f49aa);
        // The seconds fill starts one pixel lower than the box so it does not cover the top border
        // line.
        g.fillRect(labelWidth + fieldGap + colonWidth + zeroWidth, y + 1, twoDigitWidth, lineHeight);
        
        g.setColor(focus != 3 ? 0x000000 : 0xffffff);
        g.drawString(state.roundSecTensDigit + "" + state.roundSecOnesDigit, labelWidth + fieldGap + colonWidth + zeroWidth, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        g.setColor(0x000000);
        g.drawString(":", labelWidth + fieldGap + zeroWidth, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        g.setColor(0xb7b7b7);
        // The border is drawn after the fills so no highlight hides it.
        g.drawRect(labelWidth, y, timeFieldWidth, lineHeight);

        y += lineHeight + lineHeight/2;

        // When restEnabled is set the whole rest row is greyed and its box takes the page
        // background colour, matching the taps and navigation that skip it.
        if(state.restEnabled) {
            g.setColor(0xb7b7b7);
        } else {
            g.setColor(0x000000);
        }
        g.drawString("Rest:", margin, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);     

        if(state.restEnabled) {
	        g.setColor(0xe8e8e8);
	        g.fillRect(labelWidth, y, timeFieldWidth, lineHeight);
        } else {
	        g.setColor(0xffffff);
	        g.fillRect(labelWidth, y, timeFieldWidth, lineHeight);
	    }
        
        // The focus highlight is drawn whatever the rest state, so a focused rest field still
        // shows blue.
        if(focus == 4) {
	        g.setColor(0x0f49aa);
	        g.fillRect(labelWidth, y, roundFieldWidth, lineHeight);
        }

        if(state.restEnabled) {
            g.setColor(0xb7b7b7);
        } else {
	        g.setColor(focus != 4 ? 0x000000 : 0xffffff);
        }
        
        g.drawString(state.restMinOnesDigit + "", labelWidth + fieldGap, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        if(focus == 5) {
	        g.setColor(0x0f49aa);
	        g.fillRect(labelWidth + fieldGap + colonWidth + zeroWidth,  y + 1, twoDigitWidth, lineHeight);
        }
        
        if(state.restEnabled) {
	        g.setColor(0xb7b7b7);
        } else {
	        g.setColor(focus != 5 ? 0x000000 : 0xffffff);
        }
        
        g.drawString(state.restSecTensDigit + "" + state.restSecOnesDigit, labelWidth + fieldGap + colonWidth + zeroWidth, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        if(state.restEnabled) {
            g.setColor(0xb7b7b7);
        } else {
	        g.setColor(0x000000);
        }
        g.drawString(":", labelWidth + fieldGap + zeroWidth, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        
        g.setColor(0xb7b7b7);
        g.drawRect(labelWidth, y, timeFieldWidth, lineHeight);
        
        // The checkbox row is placed two line heights below the rest row, the same offset used for
        // manualBreakRect in the layout.
        y += (lineHeight << 1);

        // manual break checkbox
        g.setColor(0x000000);
        g.drawString("Manual break: ", margin, y + lineHeight - 3, Graphics.BOTTOM | Graphics.LEFT);     

        int checkboxX = manualBreakRect.left;
        
        if(this.focus == 6) {
            g.setColor(0x0f49aa);
        } else {
            g.setColor(0xffffff);
        }
        
        g.fillRect(checkboxX, y, lineHeight, lineHeight);
        g.setColor(0xb7b7b7);
        g.drawRect(checkboxX, y, lineHeight, lineHeight);
        
        // The X is centred horizontally in the square and anchored by baseline.
        int x = manualBreakRect.left + lineHeight/2;
        if(state.restEnabled) {
	        g.setColor(this.focus != 6 ? 0x000000 : 0xffffff);
	        g.drawString("X", x, y + lineHeight - 3, Graphics.BASELINE | Graphics.HCENTER);
        } 
        
        // The pause menu replaces the form's soft key labels with its own.
        if(paused) {
        	drawPauseMenu(g);
        } else {
            SoftKeyBar.drawSoftKeys(g, height, width, "Menu", "Start");
        }
    }
    
    /**
     * Draws the three-entry menu box just above the soft key strip, highlighting entry menuIndex,
     * and sets the option rectangles used for taps.
     */
    private void drawPauseMenu(Graphics g) {
        // background
    	Font f = UiResources.softKeyFont; 
    	g.setFont(f);
    	
    	// This local shadows the field: a menu entry is one soft-key font line plus 22 pixels.
    	int lineHeight = f.getHeight() + 22; // height of one menu entry
    	// Along with the next line, this finds the widest of the three labels; the box width is
    	// that plus menuPadding on each side.
    	menuTextWidth = (f.stringWidth(UiResources.menuLabels[0]) <= f.stringWidth(UiResources.menuLabels[1])) ? f.stringWidth(UiResources.menuLabels[1]) : f.stringWidth(UiResources.menuLabels[0]);
    	menuTextWidth = (menuTextWidth <= f.stringWidth(UiResources.menuLabels[2])) ? f.stringWidth(UiResources.menuLabels[2]) : menuTextWidth;
    	int menuBottom = height - UiResources.softKeyFont.getHeight() - 2;
    	
    	int menuTall = (lineHeight * 3) + (menuGap * 3); // height of menu box
    	// With a 16-pixel soft key font and a 320-pixel screen, entries are 38 tall, the box is
    	// 120 tall, menuBottom is 302, the box top is 182 and the first entry starts at 186.
    	menuTop = menuBottom - menuTall + menuGap + 2; // top of first label    	
  	
        g.setColor(0x06327d);
        g.fillRect(menuLeft, menuBottom - menuTall, menuTextWidth + menuPadding + menuPadding, menuTall);
        
        g.setColor(0x000000);
        g.drawRect(menuLeft, menuBottom - menuTall, menuTextWidth + (menuPadding << 1), menuTall);
        // highlight 
        g.setColor(0x0a3d93);
        // The lighter lines along the top and left edges, one pixel inside the border, give the
        // box a raised look.
        g.drawLine(menuLeft + 1, menuBottom - menuTall + 1, menuLeft + menuTextWidth + (menuPadding << 1) - 1, menuBottom - menuTall + 1);
        g.drawLine(menuLeft + 1, menuBottom - menuTall + 1, menuLeft + 1, menuBottom);

        // Entry bands are stacked one entry height apart; in the example they are 186–224, 224–262
        // and 262–300.
        optionOneRect.top = menuTop;
        optionTwoRect.top = menuTop + lineHeight;
        optionThreeRect.top = menuTop + lineHeight + lineHeight;
        optionOneRect.bottom = menuTop + lineHeight;
        optionTwoRect.bottom = menuTop + lineHeight + lineHeight;
        optionThreeRect.bottom = menuTop + lineHeight + lineHeight + lineHeight;
        
        // Labels start at menuPadding from the screen's left edge.
        int x = menuPadding;
        
        // The selected entry gets a light outer fill with a darker inset fill on top. Every entry
        // then gets a black frame so the entries read as separate rows.
        for(int i=0;i<3;i++) {
            g.setColor(0x000000);
            if(menuIndex == i + 1) {
                g.setColor(0x86aef1);
            	g.fillRect(menuLeft + menuGap, menuTop, menuTextWidth + (menuPadding << 1) - (menuGap << 1), lineHeight);
            	g.setColor(0x0f49aa);
            	g.fillRect(menuLeft + menuGap + 2, menuTop + 2, menuTextWidth + (menuPadding << 1) - (menuGap << 1) - 2, lineHeight - 2);
            	g.setColor(0x000000);
            	g.drawRect(menuLeft + menuGap, menuTop, menuTextWidth + (menuPadding << 1) - (menuGap << 1), lineHeight);
            }
            
            g.setColor(0x000000);
    	    g.drawRect(menuLeft + menuGap, menuTop, menuTextWidth + (menuPadding << 1) - (menuGap << 1), lineHeight);
    	    
            g.setColor(0xffffff);
            // menuTop is advanced before drawing so the label's bottom anchor sits 6 pixels above
            // the entry's lower edge.
            menuTop += lineHeight;
            
        	g.drawString(UiResources.menuLabels[i], x, menuTop - 6, Graphics.BOTTOM | Graphics.LEFT);        	
        }
        
        SoftKeyBar.drawSoftKeys(g, height, width, "Select", "Back");  
    }

	/**
	 * Returns the live settings object, so callers see and make changes in place.
	 */
	public final RoundSettings getState() {
		return state;
	}

	/**
	 * Returns focus to the rounds field with a previousFocus that forces fresh digit entry.
	 */
	public final void setState(RoundSettings state) {
		this.focus = 1;
		this.previousFocus = -1;
		this.state = state;
		
		repaint();
	}

	/**
	 * Does not repaint. Setting previousFocus to 20, which matches no focus value, makes the next
	 * digit start a fresh value in the new field.
	 */
	public final void setFocus(int x) {
		this.focus = x;
		this.previousFocus = 20;
	}
}
