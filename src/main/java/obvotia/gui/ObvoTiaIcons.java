/*
 * Supplies the Swing icons of the five sidebar steps, one class with a no-argument constructor for
 * each step and state. All ten classes share the drawing in Blank and differ only in the active
 * flag. The active icon paints a light gray square inside a gray frame, and the inactive icon
 * draws only the frame. Every icon is SIZE pixels wide and high.
 */
package obvotia.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Sidebar icons of the five steps, drawn for the selected (active) and the other (inactive)
 * steps. The pictures are blank placeholders of one fixed size: a plain frame, filled for the
 * active step.
 */
final class ObvoTiaIcons {

    /**
     * width and height of every icon
     */
    static final int SIZE = 64;

    /**
     * The class has only static members and is never instantiated.
     */
    private ObvoTiaIcons() {
    }

    /**
     * A blank placeholder icon of the fixed size.
     */
    private static class Blank implements Icon {

        /**
         * Fixed at construction, this flag decides whether the inside is filled.
         */
        private final boolean active;

        Blank(boolean active) {
            this.active = active;
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (active) {
                g.setColor(Color.LIGHT_GRAY);
                // The fill comes first so that the frame drawn after it stays on top. fillRect
                // covers SIZE - 1 pixels, which leaves the last row and column to the frame.
                g.fillRect(x, y, SIZE - 1, SIZE - 1);
            }
            g.setColor(Color.GRAY);
            // drawRect spans width + 1 pixels, so SIZE - 1 keeps the frame at exactly SIZE x SIZE,
            // from x to x + 63.
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
        }
    }

    /** step 1 "import data", selected */
    public static class Step1Active extends Blank {
        /**
         * Passing true selects the filled drawing; the Inactive classes pass false.
         */
        public Step1Active() {
            super(true);
        }
    }

    /** step 1 "import data", not selected */
    public static class Step1Inactive extends Blank {
        public Step1Inactive() {
            super(false);
        }
    }

    /** step 2 "estimation method", selected */
    public static class Step2Active extends Blank {
        public Step2Active() {
            super(true);
        }
    }

    /** step 2 "estimation method", not selected */
    public static class Step2Inactive extends Blank {
        public Step2Inactive() {
            super(false);
        }
    }

    /** step 3 "geometry processing", selected */
    public static class Step3Active extends Blank {
        public Step3Active() {
            super(true);
        }
    }

    /** step 3 "geometry processing", not selected */
    public static class Step3Inactive extends Blank {
        public Step3Inactive() {
            super(false);
        }
    }

    /** step 4 "report", selected */
    public static class Step4Active extends Blank {
        public Step4Active() {
            super(true);
        }
    }

    /** step 4 "report", not selected */
    public static class Step4Inactive extends Blank {
        public Step4Inactive() {
            super(false);
        }
    }

    /** step 5 "about", selected */
    public static class Step5Active extends Blank {
        public Step5Active() {
            super(true);
        }
    }

    /** step 5 "about", not selected */
    public static class Step5Inactive extends Blank {
        public Step5Inactive() {
            super(false);
        }
    }
}
