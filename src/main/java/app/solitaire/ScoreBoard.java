package app.solitaire;

import layout.AspectFit;

public final class ScoreBoard {
    public final GameScore gameState;          // reference to game state
    public final PileGroup font;               // reference to fonts
    public float textWidth, labelHeight;       // text width and height
    public float labelX, labelY;               // label x,y position

    public TextMesh movesLabel;
    public TextMesh scoreLabel;

    public ScoreBoard(PileGroup font, GameScore gameState) {
        this.font = font;
        this.gameState = gameState;
    }

    // allocate and set labels to default
    public final void updateLabels() {
        String movesText;
        String scoreText;
        float scoreTextWidth;
        float moveTextWidth;

        movesText = "MOVES: " + gameState.moves;
        scoreText = "SCORE: " + gameState.score;

        // calculate scale based on text width and height
        moveTextWidth = font.measureText(movesText);
        scoreTextWidth = font.measureText(scoreText);
        float textWidth = Math.max(moveTextWidth, scoreTextWidth);
        // The scale comes from the wider label's width and the 64-unit glyph height, measured
        // against half of textWidth and labelHeight, so both labels share one scale.
        Vector3 scale = AspectFit.fitBox(textWidth, 64f,this.textWidth/2f, labelHeight);

        movesLabel = new TextMesh(font, movesText, 0,  labelY, scale.scale);
        // The score label ends at labelX, so its left edge is labelX minus its scaled width.
        scoreLabel = new TextMesh(font, scoreText, labelX-scoreTextWidth*scale.scale,  labelY, scale.scale);
    }
}
