/*
 * Renders one row of a driving route list by reusing a single panel. The panel has a right-aligned
 * West label with the row number and a wrapping Center label with the instruction text and an
 * icon. createCell rewrites both labels on each call and returns the same panel, so a returned
 * cell stays valid only until the next call. The icon index comes from getTurnType, which matches
 * the start of the text, ignoring case, against name lists built in the constructor. Selected rows
 * get transparency alpha on both labels; other rows get zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 * Render driving route information
 */
final class RouteCellFactory extends BorderPanel implements CellFactory {

    private String roundaboutNames[];
    private String turnLeftNames[];
    private String turnRightNames[];
    private String uturnNames[];
    private String continueNames[];
    private String bearLeftNames[];
    private String bearRightNames[];
    /**
     * Transparency given to both label styles on the selected row.
     */
    private int alpha;
    private IconLabel numberLabel;
    private IconLabel textLabel;
    /**
     * Returned by getDefaultCell; it is separate from this panel, so createCell never changes it.
     */
    private IconLabel defaultCell;
    private final RouteDetailScreen screen;

    RouteCellFactory(RouteDetailScreen screen) {
        this.screen=screen;
        roundaboutNames = null;
        turnLeftNames = null;
        turnRightNames = null;
        uturnNames = null;
        this.continueNames = null;
        bearLeftNames = null;
        bearRightNames = null;
        alpha = 100;
        numberLabel = null;
        textLabel = null;
        defaultCell = new IconLabel("");

        setLayout(new BorderLayoutManager());
        numberLabel = new IconLabel();
        textLabel = new IconLabel();
        numberLabel.setAlignment(Graphics.TOP | Graphics.RIGHT);
        textLabel.getStyle().setFont(RouteDetailScreen.getResourceService(screen).getColors(),false);
        textLabel.setStretch(3);
        textLabel.setWrap(true);
        
        insertChild("West", numberLabel);
        insertChild("Center",textLabel);

        // Each of these names starts empty and is replaced by decoding its byte array as UTF-8 in
        // the try block below.
        String turnLeft = "";
        byte temp[] = {(byte) 0xe5, (byte) 0xb7, (byte) 0xa6, (byte) 0xe8,
            (byte) 0xbd, (byte) 0xac};
        String turnRight = "";
        byte temp2[] = {(byte) 0xe5, (byte) 0x8f, (byte) 0xb3, (byte) 0xe8,
            (byte) 0xbd, (byte) 0xac};
        String bearLeft = "";
        byte temp3[] = {(byte) 0xe9, (byte) 0x9d, (byte) 0xa0, (byte) 0xe5,
            (byte) 0xb7, (byte) 0xa6};
        String bearRight = "";
        byte temp4[] = {(byte) 0xe9,
            (byte) 0x9d, (byte) 0xa0, (byte) 0xe5, (byte) 0x8f, (byte) 0xb3};
        String litleLeft = "";
        byte temp5[] = {(byte) 0xe5, (byte) 0x81, (byte) 0x8f, (byte) 0xe5,
            (byte) 0xb7, (byte) 0xa6};
        String litleRight = "";
        byte temp6[] = {(byte) 0xe5, (byte) 0x81, (byte) 0x8f, (byte) 0xe5,
            (byte) 0x8f, (byte) 0xb3};
        String forwardOn = "";
        byte temp7[] = {(byte) 0xe5, (byte) 0x87, (byte) 0x8f, (byte) 0xe9,
            (byte) 0x80, (byte) 0x9f,
            (byte) 0xe8, (byte) 0xa1, (byte) 0x8c, (byte) 0xe9, (byte) 0xa9,
            (byte) 0xb6};
        // If decoding throws, the catch swallows it and every name not yet assigned stays an empty
        // string.
        try {
            turnLeft = new String(temp, "utf-8");
            turnRight = new String(temp2, "utf-8");
            bearLeft = new String(temp3, "utf-8");
            bearRight = new String(temp4, "utf-8");
            litleLeft = new String(temp5, "utf-8");
            litleRight = new String(temp6, "utf-8");
            forwardOn = new String(temp7, "utf-8");

        } catch (Exception ex) {
        }

        // Each list pairs English names with the decoded ones, and getTurnType checks the lists in
        // the order they are built here.
        roundaboutNames = new String[]{
            "At the roundabout"
        };
        turnLeftNames = new String[]{
            "Turn Left", turnLeft
        };
        turnRightNames = new String[]{
            "Turn Right", turnRight
        };
        uturnNames = new String[]{
            "Uturn"
        };
        this.continueNames = new String[]{
            "Continue", forwardOn
        };
        bearLeftNames = new String[]{
            "Bear Left", "Slight left", bearLeft, litleLeft
        };
        bearRightNames = new String[]{
            "Bear Right", "Slight right", bearRight, litleRight
        };

    }

    /**
     * Guesses the turn type from the start of the instruction text.
     *
     * @param command instruction text
     * @return index of the turn icon, 0 when no turn name matches
     */
    private int getTurnType(String command) {
        // Checks run in the order roundabout, left, right, U-turn, continue, bear left, bear
        // right, and the first matching prefix wins. For example, "turn left onto X" matches "Turn
        // Left" and gives 8. The values 7 to 13 are passed to getSymbolIcon.
        for (int i = 0; i < roundaboutNames.length; i++) {
            // The length check skips empty names in this list only; the later lists have no such
            // check, and startsWith returns true for an empty prefix.
            if (roundaboutNames[i].length() > 0 && command.toLowerCase().startsWith(roundaboutNames[i].toLowerCase())) {
                return 7;
            }
        }
        for (int i = 0; i < turnLeftNames.length; i++) {
            if (command.toLowerCase().startsWith(turnLeftNames[i].toLowerCase())) {
                return 8;
            }
        }
        for (int i = 0; i < turnRightNames.length; i++) {
            if (command.toLowerCase().startsWith(turnRightNames[i].toLowerCase())) {
                return 9;
            }
        }
        for (int i = 0; i < uturnNames.length; i++) {
            if (command.toLowerCase().startsWith(uturnNames[i].toLowerCase())) {
                return 10;
            }
        }
        for (int i = 0; i < this.continueNames.length; i++) {
            if (command.toLowerCase().startsWith(continueNames[i].toLowerCase())) {
                return 11;
            }
        }
        for (int i = 0; i < this.bearLeftNames.length; i++) {
            if (command.toLowerCase().startsWith(bearLeftNames[i].toLowerCase())) {
                return 12;
            }
        }
        for (int i = 0; i < this.bearRightNames.length; i++) {
            if (command.toLowerCase().startsWith(bearRightNames[i].toLowerCase())) {
                return 13;
            }
        }
        return 0;
    }

    public final LayoutChild createCell(Object data, int index, boolean isSelected) {
        // Numbers shown start at 1, so index 0 displays "1".
        this.numberLabel.setText(""+(index+1));
        RouteInfo ri;
        // Null data clears the text and icon but still shows the row number.
        if ((ri = (RouteInfo) data) != null) {
            textLabel.setText(ri.description);
            textLabel.setIcon(RouteDetailScreen.getResourceService(screen).getSymbolIcon(getTurnType(ri.description)));
            textLabel.setIconPosition(Graphics.LEFT);
        } else {
            textLabel.setText("");
            textLabel.setIcon(null);
        }
        // Both branches set selection and transparency, so state from the previously rendered row
        // never carries into this one.
        if (isSelected) {
            textLabel.setSelected(true);
            numberLabel.setSelected(true);
            textLabel.getStyle().setTransparency(alpha, false);
            numberLabel.getStyle().setTransparency(alpha, false);

        } else {
            numberLabel.setSelected(false);
            numberLabel.getStyle().setTransparency(0, false);
            textLabel.setSelected(false);
            textLabel.getStyle().setTransparency(0, false);
        }
        return this;
    }

    public final LayoutChild getDefaultCell() {
        return defaultCell;
    }

    public final void reset() {
    }
}
