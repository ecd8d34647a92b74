/**
 * Stand-in for the macOS host of EasyGo: starts EasyGo unchanged and, once its window is up,
 * reports the operating system as macOS, so that device discovery lists volumes through
 * `diskutil` (with the stand-in in this folder first on PATH). Run as a single source file:
 * java --add-exports java.desktop/sun.awt=ALL-UNNAMED -cp <easygo classpath> stubs/MacHostLauncher.java
 */
public class MacHostLauncher {

    public static void main(String[] args) throws Exception {
        com.mellator.qtag.easygo.EasyGo.main(args);
        // AWT is up by now; setting this earlier would break it on another system
        System.setProperty("os.name", "Mac OS X");
    }
}
