package com.mellator.qtag.easygo.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

/**
 * Runs `diskutil list -plist` to get a list of all volumes
 */
class MacVolumeProvider implements VolumeProvider {
    private static final String[] DISKUTIL_LIST = new String[]{"diskutil", "list", "-plist"};

    /**
     * Runs diskutil list -plist
     *
     * @return The process' stdout
     * @throws ExecutionException
     */
    static InputStream exec() throws ExecutionException {
        return Cmd.exec(DISKUTIL_LIST);
    }

    /**
     * Parses the plist output of diskutil
     * <p>
     * All <dict> elements are parsed and the MountPoint and VolumeName are extracted, if both are present, it's added
     * to the result
     *
     * @param in The process output
     * @return An array of volume info's
     * @throws IOException
     */
    static Volume[] parse(InputStream in) throws IOException {
        Collection<Volume> volumes = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            String line, key = null, mountPoint = null, volumeName = null;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty())
                    continue;

                line = line.trim();
                // A new dict drops any values from an enclosing dict, so only values of innermost
                // dicts are kept.
                if ("<dict>".equals(line)) {
                    mountPoint = null;
                    volumeName = null;
                } else if (line.startsWith("<key>")) {
                    // The key stays active until a line that is neither key, string nor dict
                    // replaces it.
                    key = line;
                } else if (line.startsWith("<string>")) {
                    if ("<key>MountPoint</key>".equals(key)) {
                        mountPoint = xmlvalue(line);
                    } else if ("<key>VolumeName</key>".equals(key)) {
                        volumeName = xmlvalue(line);
                    }

                } else if ("</dict>".equals(line)) {
                    // Volumes without a mount point, such as unmounted ones, are skipped.
                    if (mountPoint != null && volumeName != null) {
                        volumes.add(new Volume(volumeName, new File(mountPoint)));
                    }
                    mountPoint = null;
                    volumeName = null;
                } else {
                    key = null;
                }
            }
        }
        return volumes.toArray(new Volume[volumes.size()]);
    }

    /**
     * Unwraps an xml value
     *
     * @param xml The xmlstring to unwrap
     * @return The inner string
     */
    static String xmlvalue(String xml) {
        int from = xml.indexOf(">");
        int to = xml.indexOf("<", from);
        return xml.substring(from + 1, to);
    }

    @Override
    public Volume[] list() throws VolumeProviderException {
        try {
            return parse(exec());
        } catch (ExecutionException | IOException e) {
            throw new VolumeProviderException(e);
        }
    }
}
