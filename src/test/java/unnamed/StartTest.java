package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheMainScreen() {
        Phone.start();
        assertTrue(Phone.current() instanceof MapScreen);
    }
}
