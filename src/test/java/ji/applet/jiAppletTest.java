/*
 * Runs jiApplet through TestHost and inspects what its BorderLayout holds: a banner at NORTH and a
 * message panel at CENTER, whose text field is read directly. The tests cover the message
 * language, banner height, what a click sends to the host, resizing, trace output and the stop and
 * start cycle.
 */
package ji.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class jiAppletTest
{
  /**
   * The expected last line of the message and the base of the default click target.
   */
  private static final String INFO = "http://www.applet-info.example/_msjvm/";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Assumes the applet uses a BorderLayout; any other layout makes the cast fail.
   */
  private static Component part(jiApplet applet, String position)
  {
    return ((BorderLayout) applet.getLayout()).getLayoutComponent(position);
  }

  private static String text(jiApplet applet)
  {
    // Reads the panel's text field directly instead of looking at what is painted.
    return ((jiAppletBase.MessagePanel) part(applet, BorderLayout.CENTER)).text;
  }

  private static void mouse(Component c, int id)
  {
    // Dispatches a single click at (5, 5) on the calling thread, so the handler has already run
    // when the next assertion is checked.
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false));
  }

  @Test
  public void startBuildsBannerAndMessagePanels() throws Exception
  {
    jiApplet applet = new TestHost("language", "en").start();

    assertEquals(2, applet.getComponentCount());
    assertNotNull(part(applet, BorderLayout.NORTH));
    assertEquals("Microsoft(R) JVM is no longer supported\nPlease click for more information:\n \n"
        + INFO, text(applet));
  }

  @Test
  public void languagePicksLocalizedLineWithFallbacks() throws Exception
  {
    // The upper-case "FR" still selects French, so the language code is matched without regard to
    // case.
    assertEquals("Microsoft(R) JVM n'est plus pris en charge\n"
        + "Veuillez cliquer pour plus d'informations :\n \n" + INFO,
        text(new TestHost("language", "FR").start()));
    // The unknown code "xx" falls back to the English lines.
    assertTrue(text(new TestHost("language", "xx").start()).startsWith(
        "Microsoft(R) JVM is no longer supported\n"));

    // With no language parameter the default locale decides; it is restored in finally so later
    // tests see the original.
    Locale old = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try
    {
      assertTrue(text(new TestHost().start()).startsWith(
          "Microsoft(R) JVM wird nicht mehr unterstützt\n"));
    }
    finally
    {
      Locale.setDefault(old);
    }
  }

  @Test
  public void bannerIsAsTallAsItsImageAndAbsentWhenUnusable() throws Exception
  {
    assertEquals(60, part(new TestHost().start(), BorderLayout.NORTH).getPreferredSize().height);

    // The empty file exists but is not a usable image, while missing.gif does not exist at all; in
    // both cases the banner is still placed but has zero height.
    new File(folder.getRoot(), "empty.gif").createNewFile();
    for (String name : new String[] { "empty.gif", "missing.gif" })
    {
      TestHost host = new TestHost("bannerImage", name);
      // The code base is replaced before start, so the image name resolves inside the temporary
      // folder.
      host.codeBase = folder.getRoot().toURI().toURL();
      assertEquals(0, part(host.start(), BorderLayout.NORTH).getPreferredSize().height);
    }
  }

  @Test
  public void clickHandsInfoPageToHost() throws Exception
  {
    TestHost host = new TestHost("language", "fr");
    jiApplet applet = host.start();
    mouse(part(applet, BorderLayout.CENTER), MouseEvent.MOUSE_CLICKED);
    // French adds "?lang=fr" to the default page.
    assertEquals(INFO + "?lang=fr", host.shown.get(0).toString());
    // Entering the banner sets the hand cursor on the applet itself, not on the banner.
    mouse(part(applet, BorderLayout.NORTH), MouseEvent.MOUSE_ENTERED);
    assertEquals(Cursor.HAND_CURSOR, applet.getCursor().getType());

    host = new TestHost("language", "fr", "infoURL", "http://localhost/info?x=1");
    mouse(part(host.start(), BorderLayout.NORTH), MouseEvent.MOUSE_CLICKED);
    // When infoURL already carries a query, the additions are joined with "&" and produce the
    // string shown.
    assertEquals("http://localhost/info?x=1&lang=fr&fr", host.shown.get(0).toString());
  }

  @Test
  public void resizeToZeroFillsParentWindow() throws Exception
  {
    TestHost host = new TestHost();
    jiApplet applet = host.start();

    // A 0 by 0 request takes the 400 by 300 size of the Frame that TestHost created; nonzero sizes
    // are applied as given.
    applet.resize(0, 0);
    assertEquals(new Dimension(400, 300), applet.getSize());
    applet.resize(120, 80);
    assertEquals(new Dimension(120, 80), applet.getSize());
  }

  @Test
  public void traceParameterTurnsOnConsoleLog() throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Auto-flush makes sure every print has reached the buffer before it is read.
    System.setOut(new PrintStream(out, true));
    try
    {
      new TestHost().start().destroy();
      assertEquals("", out.toString());

      // The value "TRUE" in capitals still turns tracing on.
      new TestHost("trace", "TRUE").start().destroy();
    }
    finally
    {
      System.setOut(old);
    }
    String log = out.toString();
    // "(?s)" lets ".*" match across newlines, so the whole log only has to begin with the prefix,
    // digits and "> main: applet=".
    assertTrue(log, log.matches("(?s)msstub\\d+> main: applet=.*"));
    assertTrue(log, log.endsWith("> main: destroy\n"));
  }

  @Test
  public void stopRemovesPanelsAndClickListenerAndStartPutsThemBack() throws Exception
  {
    TestHost host = new TestHost();
    jiApplet applet = host.start();
    Component message = part(applet, BorderLayout.CENTER);

    applet.stop();
    assertEquals(0, applet.getComponentCount());
    // The reference taken before stop shows that the click listener was removed from the panel
    // itself.
    assertEquals(0, message.getMouseListeners().length);

    applet.start();
    assertEquals(2, applet.getComponentCount());
    // Clicking that same panel after start records one page, so start attaches a listener to it
    // again.
    mouse(message, MouseEvent.MOUSE_CLICKED);
    assertEquals(1, host.shown.size());
  }
}
