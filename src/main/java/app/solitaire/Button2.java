/*
 * Holds one button's flags, left offset, label position and label mesh; its size comes from the
 * parent panel.
 */
package app.solitaire;

public final class Button2 {

        public Button2(ButtonPanel parent) { 
        	this.panel = parent; 
        }
        
        public final ButtonPanel panel;
        public boolean enabled;
        public boolean visible;
        public boolean selected;
        public boolean pressed;
        public float left;
        public float centerX, centerY;
        public TextMesh content;
        
        /**
         * Hit-tests in panel-local coordinates; a disabled or hidden button never matches.
         */
        public final boolean contains(float x, float y) {
            if (!enabled || !visible)
                return false;
            else
                return x >= left && x <= left + panel.width && y <= panel.height && y >= 0;
        }
        
    }
