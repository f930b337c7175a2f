/*
 * Holds one page of a settings pane: a title, the component shown while it is selected, and the
 * icons drawn for its selected and unselected states. All four values are fixed at construction,
 * and the component and both icons pass through Check.nonNull.
 */
package euclides.base.gui;

import euclides.base.Check;
import euclides.base.util.StringUtils;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;

public class Setting implements Serializable {

	private static final long serialVersionUID = 20131031L;

	private final String settingTitle;
	private final JComponent mainComponent;
	private final Icon activeIcon;
	private final Icon inactiveIcon;

	/**
	 * Uses the active icon for both states, so the sidebar draws this setting the same whether or
	 * not it is selected.
	 */
	public Setting(String title, JComponent main, Icon active) {
		this(title, main, active, active);
	}

	public Setting(String title, JComponent main, Icon active, Icon inactive) {
		this.settingTitle = StringUtils.defaultString(title);
		this.mainComponent = Check.nonNull(main);
		this.activeIcon = Check.nonNull(active);
		this.inactiveIcon = Check.nonNull(inactive);
	}

	public String getSettingTitle() {
		return this.settingTitle;
	}

	public JComponent getMainComponent() {
		return this.mainComponent;
	}

	public Icon getActiveIcon() {
		return this.activeIcon;
	}

	public Icon getInactiveIcon() {
		return this.inactiveIcon;
	}

}
