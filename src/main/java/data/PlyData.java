package data;

// the ply record kept in a save's file: a header and a major.minor.revision number
public final class PlyData {
    public String header;
    public int major;
    public int minor;
    public int revision;

    public PlyData(int major) {
        this.major = major;
    }
}
