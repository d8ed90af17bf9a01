/*
 * Tests the settings panel the way its callers use it: a test may point the crushftp.users
 * property at a temporary folder of sub-folders, builds a panel, and then checks it. The checks
 * cover four things: the default settings, settings read back after loading, the server list built
 * from the sub-folders, and the Test button handing settings to a parent object. The tests share
 * crushftp.users, so its prior value is restored after each test.
 */
package WelviRio;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GUITest
{
	/**
	 * JUnit makes a new instance for each test by default, so this holds the value from before the
	 * current test changed it.
	 */
	private final String savedUsers = System.getProperty("crushftp.users");

	@TempDir
	Path users;

	@AfterEach
	void restoreUsersProperty()
	{
		// System.setProperty rejects a null value, so an unset property has to be cleared instead.
		if (savedUsers == null)
		{
			System.clearProperty("crushftp.users");
		}
		else
		{
			System.setProperty("crushftp.users", savedUsers);
		}
	}

	/** Points crushftp.users at the temporary folder, holding the given sub-folders and one plain file. */
	private void usersFolder(String... folders) throws Exception
	{
		for (String folder : folders)
		{
			Files.createDirectory(users.resolve(folder));
		}
		// The plain file lets the server-list test show that only folders become items, since
		// users.txt must not appear there.
		Files.createFile(users.resolve("users.txt"));
		// The trailing separator matches the form the example launcher is given, such as
		// USERS_FOLDER/.
		System.setProperty("crushftp.users", users.toString() + File.separator);
	}

	/**
	 * Walks depth first, adding each child before its own children. For example, a panel holding a
	 * JPanel with one button gives [JPanel, button].
	 */
	private static List<Component> components(Container container)
	{
		List<Component> found = new ArrayList<>();
		for (Component c : container.getComponents())
		{
			found.add(c);
			if (c instanceof Container)
			{
				found.addAll(components((Container) c));
			}
		}
		return found;
	}

	private static List<Object> serverItems(GUI gui)
	{
		// The server combo is picked out as the first combo whose first item is "All". orElseThrow
		// fails the test if no such combo exists.
		JComboBox<?> combo = (JComboBox<?>) components(gui).stream()
				.filter(c -> c instanceof JComboBox && "All".equals(((JComboBox<?>) c).getItemAt(0)))
				.findFirst().orElseThrow();
		return IntStream.range(0, combo.getItemCount()).mapToObj(combo::getItemAt).collect(Collectors.toList());
	}

	private static Properties settings(String enabled, String osx, String serverItem, String template, String permissions)
	{
		Properties p = new Properties();
		p.put("enabled", enabled);
		p.put("debug", "false");
		p.put("usernameTemplate", template);
		p.put("permissions", permissions);
		p.put("osx", osx);
		p.put("server_item", serverItem);
		return p;
	}

	@Test
	void newPanelGivesTheDefaults()
	{
		assertEquals(settings("false", "10.6", "All", "",
				"(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)"), new GUI().getSettings());
	}

	@Test
	void loadedSettingsAreReadBack() throws Exception
	{
		usersFolder("lookup_21");
		GUI gui = new GUI();
		Properties loaded = settings("true", "10.4", "lookup_21", "template_user", "(read)(view)");
		gui.setSettings(loaded);
		assertEquals(loaded, gui.getSettings());

		// lookup_8080 is not a sub-folder here, so the panel keeps the earlier choice, lookup_21.
		loaded.put("server_item", "lookup_8080");
		gui.setSettings(loaded);
		assertEquals("lookup_21", gui.getSettings().getProperty("server_item"));

		// With these keys absent, the panel keeps its previous values instead of falling back to
		// the defaults.
		loaded.remove("server_item");
		loaded.remove("osx");
		gui.setSettings(loaded);
		assertEquals("lookup_21", gui.getSettings().getProperty("server_item"));
		assertEquals("10.4", gui.getSettings().getProperty("osx"));

		assertThrows(NullPointerException.class, () -> gui.setSettings(new Properties()));
	}

	@Test
	void serverListHoldsAllAndTheUsersSubFolders() throws Exception
	{
		usersFolder("lookup_21", "lookup_8080");
		GUI gui = new GUI();
		List<Object> items = serverItems(gui);
		assertEquals("All", items.get(0));
		assertEquals(List.of("lookup_21", "lookup_8080"), items.subList(1, items.size()).stream().sorted().toList());

		// With the property gone, rebuilding the list leaves only "All".
		System.clearProperty("crushftp.users");
		gui.buildServerList();
		assertEquals(List.of("All"), serverItems(gui));
	}

	public static class RecordingParent
	{
		Properties handed;
		int tests;

		public void setSettings(Properties p)
		{
			handed = p;
		}

		public void testSettings()
		{
			tests++;
		}
	}

	@Test
	void testButtonHandsTheSettingsToTheParent() throws Exception
	{
		usersFolder("lookup_21");
		GUI gui = new GUI();
		AbstractButton test = (AbstractButton) components(gui).stream()
				.filter(c -> c instanceof AbstractButton && "Test".equals(((AbstractButton) c).getText()))
				.findFirst().orElseThrow();
		// No parent has been set yet, so this click must not throw.
		assertDoesNotThrow(() -> test.doClick());

		gui.setSettings(settings("true", "10.5", "lookup_21", "template_user", "(read)(view)"));
		RecordingParent parent = new RecordingParent();
		gui.setParent(parent);
		test.doClick();
		assertEquals(gui.getSettings(), parent.handed);
		assertEquals(1, parent.tests);
	}
}
