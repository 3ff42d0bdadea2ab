package app.solitaire;

import render.Renderer;

import scene.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * The card style: the textures and quads that draw a card face, a card back and the tray of an
 * empty column. Cards are drawn at the current origin, which is the card's bottom-left corner.
 */
public final class Achievements {
    public float cardWidth, cardHeight;     // card size, set by setSize
    public int difficulty;                  // which card back (index into stacks)

    public final Texture background;        // tray of an empty column
    public final Sprite trayMesh;           // card-sized quad for the tray

    // card textures; SolitaireGame counts their loaded flags
    public final Texture[] ranks = new Texture[13];
    public final Texture[] suits = new Texture[4];
    public final Texture firstWin;
    public final Texture cleanRun;
    public final Texture noUndo;
    public final Texture speedRun;
    public final Texture[] stacks = new Texture[12];

    public final Sprite faceMesh;           // whole card: face base or back
    public final Sprite rankMesh;           // rank in the top-left corner
    public final Sprite suitMesh;           // small suit in the top-right corner
    public final Sprite pipMesh;            // large suit in the middle

    private static final String[] SUIT_NAMES = {"suith", "suits", "suitc", "suitd"};

    // queue all card textures on the renderer
    public Achievements(Renderer renderer, int difficulty) {
        this.difficulty = difficulty;

        background = renderer.loadTexture("tex/newcards/acehome.png");
        for (int i = 0; i < 13; i++)
            ranks[i] = renderer.loadTexture("tex/newcards/" + (i + 1) + ".png");
        for (int i = 0; i < 4; i++)
            suits[i] = renderer.loadTexture("tex/newcards/" + SUIT_NAMES[i] + ".png");
        firstWin = renderer.loadTexture("tex/newcards/blank.png");
        cleanRun = renderer.loadTexture("tex/newcards/plainBg.png");
        noUndo = renderer.loadTexture("tex/newcards/grad.png");
        speedRun = renderer.loadTexture("tex/newcards/cardblank.png");
        for (int i = 0; i < 12; i++)
            stacks[i] = renderer.loadTexture("tex/backs/back" + (i + 1) + ".png");

        trayMesh = new Sprite(0.0F, 0.0F, 1.0F);
        faceMesh = new Sprite(0.0F, 0.0F, 1.0F);
        rankMesh = new Sprite(0.0F, 0.0F, 1.0F);
        suitMesh = new Sprite(0.0F, 0.0F, 1.0F);
        pipMesh = new Sprite(0.0F, 0.0F, 1.0F);
    }

    // set the card size and fit the quads to it
    public final void setSize(float w, float h) {
        cardWidth = w;
        cardHeight = h;
        trayMesh.setBounds(0.0F, 0.0F, w, h);
        faceMesh.setBounds(0.0F, 0.0F, w, h);

        // corner marks are 40% of the width, kept 6% of the width in from the edges
        float margin = w * 0.06F;
        float mark = w * 0.4F;
        rankMesh.setBounds(margin, h - margin - mark, mark, mark);
        suitMesh.setBounds(w - margin - mark, h - margin - mark, mark, mark);
        // the large suit is 60% of the width, centred across, a tenth of the height up
        float pip = w * 0.6F;
        pipMesh.setBounds((w - pip) / 2.0F, h * 0.1F, pip, pip);
    }

    // draw a face-up card of value 1 to 52 (above 52 keeps suit 3, as Card does)
    public final void drawFace(GL10 gl, int value) {
        int rank = (value - 1) % 13;
        int suit = value <= 52 ? (value - 1) / 13 : 3;

        speedRun.bind();
        faceMesh.draw(gl);

        // hearts and diamonds print their rank in red
        boolean red = suit == 0 || suit == 3;
        if (red)
            gl.glColor4f(0.8F, 0.0F, 0.0F, 1.0F);
        ranks[rank].bind();
        rankMesh.draw(gl);
        if (red)
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        suits[suit].bind();
        suitMesh.draw(gl);
        pipMesh.draw(gl);
    }

    // draw a face-down card with the chosen back
    public final void drawBack(GL10 gl) {
        stacks[difficulty].bind();
        faceMesh.draw(gl);
    }

    // draw a card face up or face down
    public final void drawCard(GL10 gl, Card card) {
        if (card.faceUp)
            drawFace(gl, card.value);
        else
            drawBack(gl);
    }
}
