/*
 * Holds one playable sound as a display name, a file path and an icon string; PageViewModel fills
 * it through the setters, and MusicAdapter and MusicFragment read the name and path.
 */
package caller.photo.screen.ui.music;

public class MusicEntity {
    private String Icon;
    private String MusicName;
    private String MusicPath;

    public MusicEntity() {
    }

    public MusicEntity(String icon, String musicName, String musicPath) {

        this.Icon = icon;
        MusicName = musicName;
        MusicPath = musicPath;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getMusicName() {
        return MusicName;
    }

    public void setMusicName(String musicName) {
        MusicName = musicName;
    }

    public String getMusicPath() {
        return MusicPath;
    }

    public void setMusicPath(String musicPath) {
        MusicPath = musicPath;
    }

    /**
     * Prints all three fields, with null ones shown as null.
     */
    @Override
    public String toString() {
        return "MusicEntity{" +
                "Icon='" + Icon + '\'' +
                ", MusicName='" + MusicName + '\'' +
                ", MusicPath='" + MusicPath + '\'' +
                '}';
    }
}
