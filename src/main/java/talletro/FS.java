package talletro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * File I/O methods. Reading can turn all line breaks into <lf>.
 */

public class FS {

    /**
     * With convertBr, a '\r' becomes '\n' and sets afterCr, so a '\n' that comes right after it is
     * dropped. Both "\r\n" and a lone "\r" end up as one "\n".
     */
    public static String readFromFile(File f, boolean convertBr) throws IOException {
        StringBuffer txt = null;

        // Decoded with the default charset, as FileWriter encodes; closed when the read ends.
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {

            int i;
            boolean afterCr = false;
            // A char takes at least one byte, so the file length in bytes is capacity enough.
            txt = new StringBuffer((int) f.length());
            while ((i = br.read()) >= 0) {
                char c = (char) i;
                if (convertBr && c == '\r') {
                    txt.append("\n");
                    afterCr = true;
                    continue;
                }
                if (!afterCr || c != '\n')
                    txt.append(c);

                afterCr = false;

            }
        }

        return txt.toString();
    }

    public static void writeToFile(File file, String s) throws Exception {
        // Missing parent directories are created before the file is written.
        File parDir = file.getAbsoluteFile().getParentFile();
        if (!parDir.exists()) parDir.mkdirs();

        FileWriter fw = new FileWriter(file);
        PrintWriter pw = new PrintWriter(fw);
        BufferedWriter bw = new BufferedWriter(pw);
        bw.write(s);
        // Closing the outer BufferedWriter flushes the buffered text down through the
        // PrintWriter to the file. The PrintWriter keeps write errors to itself, so they are
        // asked for.
        bw.close();
        fw.close();
        pw.close();
        if (pw.checkError()) throw new IOException(file + " (write failed)");
    }

    public static void makeDirectory(File f, boolean withPars) throws Exception {
        // withPars selects mkdirs, which also creates missing parents.
        if (withPars)
            f.mkdirs();
        else
            f.mkdir();
    }

}
