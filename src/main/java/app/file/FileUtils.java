/*
 * Reads a whole text file in a named charset, and writes a string over a file after creating its
 * missing parent folders. Both print I/O errors and report failure by return value, null or false,
 * rather than throwing.
 */
package app.file;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * 功能：读取文本文件的内容<br>
     * 参数：文件路径及字符编码<br>
     *
     * @return 返回文本文件的内容，读取失败时返回null
     */
    public static String readText(String strFilePath, String encoding) {
        String strContent = "";
        File file = new File(strFilePath);
        // A missing path or a directory gives null, the same as a read failure, so callers cannot
        // tell these apart.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // An unknown encoding name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in null.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            StringBuilder sb = new StringBuilder("");
            char[] buffer = new char[1024];
            int count;
            // Read as characters, so line breaks come back as they are in the file.
            while ((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
            strContent = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strContent;
    }

    public static boolean writeText(String strFilePath, String text) {
        boolean bWriteSuccess = false;
        FileWriter fileWriter = null;
        try {
            String strPath;
            // Picks the folder to create: the path itself when it is an existing directory, else
            // the text before the last separator, so "a/b/c.txt" gives "a/b" and "c.txt" gives "".
            if (!TextUtils.isEmpty(strFilePath)) {
                File file = new File(strFilePath);
                if (file.exists() && file.isDirectory()) {
                    strPath = strFilePath;
                } else {
                    int pos = strFilePath.lastIndexOf(File.separator);
                    if (pos == -1) {
                        strPath = "";
                    } else {
                        strPath = strFilePath.substring(0, pos);
                    }
                }
            } else {
                strPath = strFilePath;
            }

            if (!TextUtils.isEmpty(strPath)) {
                File dir = new File(strPath);
                if (!dir.exists() || !dir.isDirectory()) {
                    // The mkdirs result is not checked; if the folder is still missing, the
                    // FileWriter below throws and false is returned.
                    dir.mkdirs();
                }
            }

            // false means overwrite, not append; FileWriter encodes with the platform default
            // charset, not a caller-chosen one as in readText.
            fileWriter = new FileWriter(strFilePath, false);
            fileWriter.write(text);

            bWriteSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            bWriteSuccess = false;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bWriteSuccess;
    }
}
