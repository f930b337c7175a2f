/*
 * Builds a panel with a column of setting icons on the left, the selected setting's component
 * beside it, and a row of extra components along the bottom. The sidebar's paint and click
 * handlers both call calculateIconPositions, so drawn icons and clickable areas come from the same
 * rectangles. A click inside an icon calls setActive, which swaps the component in mainPane and
 * repaints. The settings array must hold at least one entry, since the first one is shown at
 * start.
 */
package euclides.base.gui;

import euclides.base.Check;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SettingsPane extends JComponent {

	private static final long serialVersionUID = 20131031L;

	private final Setting[] settings;
	private final JComponent sidebar;
	private final JComponent buttons;
	private final JComponent mainPane;
	/**
	 * Index into settings of the selected entry; the sidebar painter compares each icon's index
	 * with it to pick the active or inactive icon.
	 */
	private int active = 0;

	public SettingsPane(Setting[] setting, JComponent[] fields) {
		super();

		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout(10, 10));

		this.settings = Check.nonNull(setting);
		// The sidebar is as wide as the widest icon plus 80 and as tall as the summed per-setting
		// icon heights plus 10. For example, settings with 32x32 and 48x24 icons give 48+80 = 128
		// by 32+24+10 = 66.
		int neededWidth = 0;
		int neededHeight = 0;
		for (Setting s : this.settings) {
			Check.nonNull(s);
			neededWidth = Math.max(neededWidth, s.getActiveIcon().getIconWidth());
			neededWidth = Math.max(neededWidth, s.getInactiveIcon().getIconWidth());
			neededHeight += Math.max(s.getActiveIcon().getIconHeight(), s.getInactiveIcon().getIconHeight());
		}
		neededWidth += 80;
		neededHeight += 10;
		this.sidebar = new JPanel() {
			private static final long serialVersionUID = 20131031L;
			@Override
			public void paintComponent(Graphics graphics) {
				// Clears the opaque panel first, so no stale pixels stay around the icons.
				super.paintComponent(graphics);
				int index = 0;
				for (Rectangle rect : calculateIconPositions(sidebar, settings)) {
					if (index == getActive())
						settings[index].getActiveIcon().paintIcon(this, graphics, rect.x, rect.y);
					else
						settings[index].getInactiveIcon().paintIcon(this, graphics, rect.x, rect.y);
					index += 1;
				}
			}
		};
		// All three sizes are set to the same value to ask layouts for a fixed sidebar size.
		this.sidebar.setMinimumSize(new Dimension(neededWidth, neededHeight));
		this.sidebar.setPreferredSize(new Dimension(neededWidth, neededHeight));
		this.sidebar.setMaximumSize(new Dimension(neededWidth, neededHeight));
		this.sidebar.setSize(neededWidth, neededHeight);
		this.sidebar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only left and right clicks select. The bounds test includes the right and bottom
				// edges, and a click outside every icon leaves the selection unchanged.
				if (e.getButton() == MouseEvent.BUTTON1 || e.getButton() == MouseEvent.BUTTON3) {
					int index = 0;
					for (Rectangle rect : calculateIconPositions(sidebar, settings)) {
						if (e.getX() >= rect.x && e.getX() <= (rect.x+rect.width) &&
								e.getY() >= rect.y && e.getY() <= (rect.y+rect.height)) {
							setActive(index);
							return;
						}
						index += 1;
					}
				}
			}
		});

		this.mainPane = new JPanel(new BorderLayout());
		// Shows the first setting at start, which matches the initial value 0 of active.
		this.mainPane.add(this.settings[0].getMainComponent(), BorderLayout.CENTER);

		JComponent centre = new JPanel(new GridBagLayout());
		GridBagConstraints sidebarConstraints = new GridBagConstraints();
		GridBagConstraints mainPaneConstraints = new GridBagConstraints();
		sidebarConstraints.gridx = 0;
		sidebarConstraints.gridy = 0;
		sidebarConstraints.weightx = 0.0;
		sidebarConstraints.weighty = 1.0;
		sidebarConstraints.fill = GridBagConstraints.BOTH;
		centre.add(this.sidebar, sidebarConstraints);
		mainPaneConstraints.gridx = 1;
		mainPaneConstraints.gridy = 0;
		// The sidebar has weight 0, so the main pane takes all spare width.
		mainPaneConstraints.weightx = (1.0-sidebarConstraints.weightx);
		mainPaneConstraints.weighty = 1.0;
		mainPaneConstraints.fill = GridBagConstraints.BOTH;
		centre.add(this.mainPane, mainPaneConstraints);
		add(centre, BorderLayout.CENTER);

		// Uses one grid column per field. Null entries become empty labels, so the other fields
		// keep their column positions.
		this.buttons = new JPanel(new GridLayout(1, fields.length, 0, 0));
		for (JComponent comp : fields) {
			if (comp != null)
				this.buttons.add(comp);
			else
				this.buttons.add(new JLabel());
		}
		add(this.buttons, BorderLayout.SOUTH);
	}


	public int getActive() {
		return this.active;
	}


	/**
	 * Hides every setting's component and then shows only the selected one. Calling removeAll
	 * first leaves mainPane with a single child.
	 */
	public void setActive(int index) {
		this.active = index;
		this.mainPane.removeAll();
		for (Setting s : this.settings)
			s.getMainComponent().setVisible(false);
		this.mainPane.add(this.settings[this.active].getMainComponent(), BorderLayout.CENTER);
		this.settings[this.active].getMainComponent().setVisible(true);
		this.mainPane.setVisible(true);
		this.repaint();
	}



	/**
	 * Lays icons out top to bottom. The height left after all icon heights is split into one share
	 * per icon: half a share goes above the first icon and a full share between icons. Each icon
	 * is centred horizontally. For example, a 200-tall area with two 40-tall icons gives shares of
	 * (200-80)/2 = 60, so the tops are at 30 and 130.
	 */
	static Rectangle[] calculateIconPositions(JComponent container, Setting[] settings) {
		Rectangle[] result = new Rectangle[settings.length];
		Insets insets = container.getInsets();
		int offsetW = 0;
		int offsetH = 0;
		int width = container.getWidth();
		int height = container.getHeight();

		if (insets != null) {
			offsetW += insets.left;
			offsetH += insets.top;
			width = width - insets.left - insets.right;
			height = height - insets.top - insets.bottom;
		}

		int allIconsHeight = 0;
		int allIconsWidth = 0;
		for (Setting ico : settings) {
			allIconsHeight += Math.max(ico.getActiveIcon().getIconHeight(), ico.getInactiveIcon().getIconHeight());
			allIconsWidth += Math.max(ico.getActiveIcon().getIconWidth(), ico.getInactiveIcon().getIconWidth());
		}

		// Math.max(1, ...) avoids dividing by zero for an empty array. If the icons are taller
		// than the area, the share is negative and the icons overlap.
		final double freeSpaceHeight = (height - allIconsHeight) * 1.0 / Math.max(1, settings.length);
		final double freeSpaceWidth = (width - allIconsWidth) * 1.0 / Math.max(1, settings.length);
		final boolean componentOrientation = true;
		double position = componentOrientation ?
				(offsetH + ((freeSpaceHeight) / 2.0)) :
					(offsetW + ((freeSpaceWidth) / 2.0));

		int index = 0;
		for (Setting ico : settings) {
			int x, y, w, h;
			int icoHeight = Math.max(ico.getActiveIcon().getIconHeight(), ico.getInactiveIcon().getIconHeight());
			int icoWidth = Math.max(ico.getActiveIcon().getIconWidth(), ico.getInactiveIcon().getIconWidth());
			if (componentOrientation) {
				w = icoWidth;
				h = icoHeight;
				y = (int) Math.round(position);
				// Keeps the left edge at 0 or more when an icon is wider than the area.
				x = Math.max(0, offsetW + (width - icoWidth) / 2);
				position += (icoHeight + freeSpaceHeight);
			}
			else {
				w = icoWidth;
				h = icoHeight;
				x = (int) Math.round(position);
				y = Math.max(0, offsetH + (height - icoHeight) / 2);
				position += (icoWidth + freeSpaceWidth);
			}
			result[index] = new Rectangle(x, y, w, h);
			index += 1;
		}
		return result;
	}

}
