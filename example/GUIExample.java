import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import WelviRio.GUI;

/**
 * Does the caller's part for the settings panel: sets crushftp.users, hands the panel a parent
 * plug-in object and shows it. After `mvn -B test`, start it with
 * java -cp target/classes example/GUIExample.java USERS_FOLDER/
 */
public class GUIExample
{
	public static void main(String[] args)
	{
		System.setProperty("crushftp.users", args[0]);
		SwingUtilities.invokeLater(() ->
		{
			GUI gui = new GUI();
			gui.setParent(new Plugin());
			JFrame frame = new JFrame("Settings");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(gui);
			frame.setSize(600, 430);
			frame.setVisible(true);
		});
	}

	/** The parent plug-in: the panel finds these public methods by reflection. */
	public static class Plugin
	{
		private Properties settings = new Properties();

		public void setSettings(Properties p)
		{
			settings = p;
		}

		public void testSettings()
		{
			for (String key : new TreeSet<>(settings.stringPropertyNames()))
			{
				System.out.println(key + "=" + settings.getProperty(key));
			}
		}
	}
}
