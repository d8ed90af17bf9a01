/*
 * A Swing settings panel whose widgets are laid out at fixed pixel positions and whose values move
 * in and out as string Properties. getSettings reads the widgets into a Properties object and
 * setSettings writes one back. The Test button sends the current values to whatever object was
 * passed to setParent, calling its setSettings and then its testSettings by reflection, so
 * setParent has to be called before Test is pressed. The server list comes from the subfolders of
 * the directory named by the crushftp.users system property.
 */
package WelviRio;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class GUI extends JPanel
{

	/**
	 * Shows the fixed HTML instructions; it is read-only and sits inside instructions_scroll's
	 * viewport.
	 */
	private JTextPane instructions_text = new JTextPane();
	private JScrollPane instructions_scroll = new JScrollPane();
	public GUI()
	{
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Left untyped because it is only reached through reflection; it stays null until setParent is
	 * called.
	 */
	Object parent = null;
	private JPanel settings_panel = new JPanel();
	private JCheckBox enabled_cb = new JCheckBox();
	private JCheckBox debug_cb = new JCheckBox();
	private JLabel osx_label = new JLabel();
	private JLabel server_item_label = new JLabel();
	private JLabel server_item_help_label = new JLabel();
	private JComboBox server_item_combo = new JComboBox();
	private JComboBox osx_combo = new JComboBox();
	private JTextField usernameTemplate_field = new JTextField();
	private JLabel usernameTemplate_label = new JLabel();
	private JTextField permissions_field = new JTextField();
	private JLabel permissions_label = new JLabel();
	private JButton test_btn = new JButton();
	public void setParent(Object parent)
	{
		this.parent = parent;
	}

	void jbInit() throws Exception
	{
		// With a null layout, every widget needs explicit bounds. Children of settings_panel are
		// placed relative to that panel, which itself starts at (3, 38) in this panel.
		this.setLayout(null);
		instructions_text.setFont(new Font("Arial", Font.PLAIN, 12));
		instructions_text.setContentType("text/html");
		instructions_text.setEditable(false);

		instructions_text.setText(
				"<html><body><b>Instructions</b><br>" +
				"This plugin allows you to use existing users and passwords " +
				"in OS X with CrushFTP  When a user goes to login, their password will be hashed " +
				"and verified against the username of the corresponding OS X user in NetInfo.  " +
				"If the hashes match, then the user will be allowed to continue, and their home folder will " +
				"be set based on their username." +
				"<br><br>" +
				"</body></html>"
			);
		settings_panel.setBorder(BorderFactory.createEtchedBorder());
		settings_panel.setToolTipText("");
		settings_panel.setBounds(new Rectangle(3, 38, 583, 145));
		settings_panel.setLayout(null);
		enabled_cb.setText("Enabled");
		enabled_cb.setBounds(new Rectangle(6, 4, 100, 22));
		debug_cb.setBounds(new Rectangle(122, 4, 100, 22));
		debug_cb.setText("Debug");
		test_btn.setText("Test");
		test_btn.setBounds(new Rectangle(486, 4, 100, 27));
		test_btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				test_btn_actionPerformed(e);
			}
		});
		instructions_scroll.setBounds(new Rectangle(18, 185, 557, 205));
		osx_label.setBounds(new Rectangle(13, 3, 90, 29));
		osx_label.setText("OS X Version:");
		osx_label.setFont(new Font("Arial", Font.PLAIN, 12));
		server_item_label.setBounds(new Rectangle(13, 92, 105, 29));
		server_item_label.setText("Server Item:");
		server_item_label.setFont(new Font("Arial", Font.PLAIN, 12));
		server_item_help_label.setFont(new Font("Arial", Font.PLAIN, 10));
		server_item_help_label.setText(
				"You can specify which server item will use this plugin.  Example: lookup_21, or lookup_8080. (Leave blank for all.)");
		server_item_help_label.setBounds(new Rectangle(14, 112, 564, 29));
		server_item_combo.setBounds(new Rectangle(115, 94, 183, 27));
		osx_combo.setBounds(new Rectangle(95, 4, 134, 27));
		usernameTemplate_field.setBounds(new Rectangle(314, 34, 242, 22));
		usernameTemplate_label.setFont(new Font("Arial", Font.PLAIN, 12));
		usernameTemplate_label.setText("Username to use as template (except directory access):");
		usernameTemplate_label.setBounds(new Rectangle(10, 29, 310, 29));
		permissions_field.setText("(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)");
		permissions_field.setBounds(new Rectangle(133, 63, 423, 22));
		permissions_label.setBounds(new Rectangle(10, 58, 133, 29));
		permissions_label.setText("Directory permissions:");
		permissions_label.setFont(new Font("Arial", Font.PLAIN, 12));
		this.add(settings_panel, null);
		settings_panel.add(osx_combo, null);
		this.add(enabled_cb, null);
		this.add(debug_cb, null);
		this.add(test_btn, null);
		this.add(instructions_scroll, null);
		instructions_scroll.getViewport().add(instructions_text, null);
		settings_panel.add(osx_label, null);
		settings_panel.add(server_item_help_label, null);
		settings_panel.add(server_item_combo, null);
		settings_panel.add(server_item_label, null);
		settings_panel.add(usernameTemplate_field, null);
		settings_panel.add(usernameTemplate_label, null);
		settings_panel.add(permissions_label, null);
		settings_panel.add(permissions_field, null);

		// Sleeps for two seconds on a background thread, then sets the instructions scrollbar to
		// the top, so the text is shown from its start. The scrollbar is changed through
		// invokeLater because Swing components must be updated on the event thread. An interrupted
		// sleep is ignored and the scroll still happens.
		class scrollUp implements Runnable
		{
			public void run()
			{
				try
				{
					Thread.sleep(2000);
				}
				catch (Exception e)
				{
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						instructions_scroll.getVerticalScrollBar().setValue(0);
					}
				});
			}
		}
		new Thread(new scrollUp()).start();



		// Both combos are filled before any setSettings call, so each has an item selected. By
		// default that is "All" for the server list and "10.6" for the OS X version, since the
		// first item added to a JComboBox becomes its selection.
		buildServerList();
		osx_combo.removeAllItems();
		osx_combo.addItem("10.6");
		osx_combo.addItem("10.5");
		osx_combo.addItem("10.4");
		osx_combo.addItem("10.3");
	}

	/**
	 * Boolean boxes are stored as "true" or "false", and combo choices are stored with toString.
	 * This relies on each combo having a selection, which jbInit sets up.
	 */
	public Properties getSettings()
	{
		Properties p = new Properties();
		p.put("enabled", "" + enabled_cb.isSelected());
		p.put("debug", "" + debug_cb.isSelected());
		p.put("usernameTemplate", usernameTemplate_field.getText());
		p.put("permissions", permissions_field.getText());
		p.put("osx", osx_combo.getSelectedItem().toString());
		p.put("server_item", server_item_combo.getSelectedItem().toString());
		return p;
	}

	/**
	 * Lists "All" first, followed by the name of each subdirectory of the users folder. The path
	 * is joined with no separator, so the property must end with one. For example, "/users/" plus
	 * "lookup_21" gives "/users/lookup_21". If the property is unset, new File(null) throws; the
	 * exception is printed and only "All" remains.
	 */
	public void buildServerList()
	{
		server_item_combo.removeAllItems();
		server_item_combo.addItem("All");
		try
		{
			File dir = new File(System.getProperty("crushftp.users"));
			String[] item_list = dir.list();
			if (item_list != null)
			{
				for (int x = 0; x < item_list.length; x++)
				{
					if (new File(System.getProperty("crushftp.users") + item_list[x]).isDirectory())
					{
						server_item_combo.addItem(item_list[x]);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The enabled and debug keys must be present. getProperty returns null for a missing key, and
	 * calling equalsIgnoreCase on it throws a NullPointerException before any later field is set.
	 * A boolean counts as true for any capitalisation of "true".
	 */
	public void setSettings(Properties p)
	{
		enabled_cb.setSelected(p.getProperty("enabled").equalsIgnoreCase("true"));
		debug_cb.setSelected(p.getProperty("debug").equalsIgnoreCase("true"));
		usernameTemplate_field.setText(p.getProperty("usernameTemplate"));
		permissions_field.setText(p.getProperty("permissions"));
		// A missing value, or one that is not in the list, leaves the current selection unchanged.
		server_item_combo.setSelectedItem(p.getProperty("server_item", server_item_combo.getSelectedItem().toString()));
		osx_combo.setSelectedItem(p.getProperty("osx", osx_combo.getSelectedItem().toString()));
	}


	/**
	 * Runs on the event thread when Test is clicked. It sends the current widget values rather
	 * than any values set earlier, so unsaved edits are the ones that get tested.
	 */
	void test_btn_actionPerformed(ActionEvent e)
	{

		//hand the current settings to the parent plugin and let it test them
		Properties p = getSettings();
		try
		{
			// Reflection means the parent's type never has to be known. If the parent was never
			// set or lacks either method, the exception is printed and nothing is tested.
			Method setSettings = parent.getClass().getMethod("setSettings", Properties.class);
			setSettings.invoke(parent, p);

			Method testSettings = parent.getClass().getMethod("testSettings");
			testSettings.invoke(parent);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}
}
