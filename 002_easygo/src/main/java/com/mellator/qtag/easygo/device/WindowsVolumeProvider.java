/*
 * Lists Windows volumes by running "wmic volume list brief" and splitting its fixed-width table
 * into label and name columns. The column offsets come from the header line, and every later
 * non-blank line becomes one Volume.
 */
package com.mellator.qtag.easygo.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

class WindowsVolumeProvider implements VolumeProvider {

    static final String[] CMD = new String[]{"wmic", "volume", "list", "brief"};

    static InputStream exec() throws ExecutionException {
        return Cmd.exec(CMD);
    }

    static Volume[] parse(InputStream in) throws IOException {
        Collection<Volume> volumes = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            String line;
            int lineno = 0, labelstart = -1, namestart = -1;
            while ((line = r.readLine()) != null) {
                // Counting happens before the blank check, so the header must be the first
                // physical line of output.
                lineno++;
                if (line.isEmpty()) {
                    continue;
                }

                if (lineno == 1) {
                    labelstart = line.indexOf("Label");
                    namestart = line.indexOf("Name");
                } else {
                    // The label is the text from the Label offset up to the Name offset, and the
                    // rest is the name: with header "Label    Name" (offsets 0 and 9), the line
                    // "CLM DOC  E:\" gives label "CLM DOC" and file "E:\".
                    volumes.add(new Volume(
                            line.substring(labelstart, namestart).trim(),
                            new File(line.substring(namestart).trim()))
                    );
                }
            }
        }
        return volumes.toArray(new Volume[volumes.size()]);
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
