package dd.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

public class InstructorSupportTest {

    @Test
    public void textModeSavesGamesInTheCurrentDirectoryByDefault() {
        final File[] saveDir = new File[1];
        InstructorSupport support = new InstructorSupport() {
            public void startServer(String venueName, int numGames, String[] gameNames,
                    String[] gameFiles, int[] humanPlayers, File dir, File debugFile) {
                saveDir[0] = dir;
            }
        };
        InputStream in = System.in;
        // venue, one game with default name and players, default save dir, default log
        System.setIn(new ByteArrayInputStream("Class A\n1\n\n\n\n\n".getBytes()));
        try {
            support.startTextMode();
        } finally {
            System.setIn(in);
        }
        assertEquals(new File(".").getAbsoluteFile(), saveDir[0].getAbsoluteFile());
    }
}
