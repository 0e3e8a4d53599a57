package com.milemex.common;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Image addresses and local paths are joined with exactly one slash, whichever side brings it. */
    @Test
    public void connectFilePathJoinsWithOneSlash() {
        assertEquals("http://app-server.example/img/a.jpg", FileUtil.connectFilePath("http://app-server.example", "/img/a.jpg"));
        assertEquals("http://app-server.example/img/a.jpg", FileUtil.connectFilePath("http://app-server.example/", "/img/a.jpg"));
        assertEquals("Milemex/WheelImg/a.png", FileUtil.connectFilePath("Milemex/WheelImg/", "a.png"));
        assertEquals("WheelImg/a.png", FileUtil.connectFilePath("WheelImg", "a.png"));
    }

    /** A scenic package counts as unzipped by the bytes of its whole folder tree; deleting it removes the tree. */
    @Test
    public void folderSizeCountsNestedFilesAndDeleteRemovesTree() throws Exception {
        File dir = folder.newFolder("unZipFiles");
        new File(dir, "sub").mkdirs();
        write(new File(dir, "a.jpg"), 7);
        write(new File(dir, "sub/b.jpg"), 5);
        assertEquals(12, FileUtil.FileFolder_Used_Size(dir));
        assertEquals(0, FileUtil.FileFolder_Used_Size(new File(dir, "missing")));

        FileUtil.deleteDirectory(dir.getPath());
        assertFalse(dir.exists());
    }

    private static void write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
