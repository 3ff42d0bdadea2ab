/*
 * Lazily builds and caches text meshes for the three toolbar labels.
 */
package app.solitaire;

public final class ToolbarButtons {

        public final PileGroup owner;
        public static final String labels[] = {"MENU", "UNDO", "DEAL"};
        public TextMesh[] items;
        public float fontSize;

        public ToolbarButtons(PileGroup game) { 
            owner = game;
        }

        public final TextMesh getButton(int index) {
            // Returns null until items is assigned; items needs at least three slots.
            if (items == null) {
                return null;
            } else {
                // Each mesh is built once with the font size current at that moment; later changes
                // to fontSize don't resize it.
                if (items[index] == null) {
                    String label = labels[index];
                    float scaledSize = fontSize;
                    PileGroup o = owner;
                    items[index] = new TextMesh(o, label, 0.0F, 0.0F, scaledSize);
                }
                return items[index];
            }
        }
    }
