package ji.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Applet that shows a banner image and a localized notice that the
 * Microsoft JVM is no longer supported. Clicking the applet opens an
 * information page.
 */
public class jiAppletBase extends Applet
{
  private final static String ENGLISH = "en";
  private final static String DEFAULT_BANNER = "/banner.gif";
  private final static String DEFAULT_URL = "http://www.applet-info.example/_msjvm/";

  private static int instanceCount = 0;

  Properties messages;
  private boolean trace;
  int MAX_IMAGE_SIZE = 200 * 1024;
  String instanceId;
  private Window parentContainer = null;

  IconPanel iPanel;
  MessagePanel messagePanel;

  /**
   * Shared by both panels, so a click on the banner or on the text opens the info page. stop
   * removes it from both.
   */
  MouseListener listener = new MouseAdapter()
  {
    public void mouseClicked(MouseEvent e)
    {
      forwardToInfo(getLanguage());
    }

    public void mouseEntered(MouseEvent e)
    {
      setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  };

  public jiAppletBase()
  {
    // Unique id per applet instance, used as the log prefix.
    instanceId = nextInstanceId();

    setLayout(new BorderLayout());
  }

  private static String nextInstanceId()
  {
    // Gives "msstub1", "msstub2" and so on in creation order. The counter is static, so it is
    // shared by all instances.
    return "msstub" + (++instanceCount);
  }

  /**
   * Reads the "trace" parameter, which turns on logging to the console,
   * loads the messages and builds the panels.
   */
  public void init()
  {
    log("init");

    // we're only interested in these parameters to debug the applet
    String p = getParameter("trace");
    // Compared in lower case, so "TRUE" also enables tracing. Until this point log prints nothing.
    if ((p != null) && ("true".equals(p.toLowerCase(Locale.ENGLISH))))
    {
      trace = true;
    }

    // find the top-level window containing this applet, if there is one
    parentContainer = discoverParentContainer(instanceId, this);

    initLanguages();

    messagePanel = new MessagePanel(this);
    messagePanel.addMouseListener(listener);

    iPanel = new IconPanel(this);
    iPanel.addMouseListener(listener);
    
    // The banner takes its preferred height at the top, and the message fills the rest.
    add(iPanel, BorderLayout.NORTH);
    add(messagePanel, BorderLayout.CENTER);

    log("init finished");
  }

  /**
   * Returns the "language" parameter if it is set, otherwise the first two
   * characters of the default locale in lower case, or an empty string if
   * that cannot be determined.
   * @return language code (e.g. "en" or "fr")
   */
  final String getLanguage()
  {
    String result = getParameter("language"); // precedence goes to "language" tag
    if ((result != null) && (result.length() > 0))
    {
      return result;
    }
    else
    {
      Locale locale = Locale.getDefault();
      String language = "";

      try
      {
        if (locale != null)
        {
          // the language files are keyed in lower case
          language = locale.toString().toLowerCase().substring(0, 2);
        }
      }
      catch (Exception e)
      {
        // fall back to the empty language
      }

      return language;
    }
  }

  public void addNotify()
  {
    super.addNotify();
    // The 0 by 0 request goes through the fill-the-parent branch of resize once the peer exists.
    resize(0, 0);
  }

  /**
   * Returns the root of the component tree only if it is a Window. Otherwise, or on any exception
   * such as a missing parent, it returns null.
   */
  public Window discoverParentContainer(String id, Applet applet)
  {
    Component parent = null;

    log("applet=" + applet);
    try
    {
      parent = applet.getParent();
      log("parent=" + parent);

      // Keep walking up the hierarchy until we find something without a
      // parent; that should be the frame.
      while (parent.getParent() != null)
      {
        parent = parent.getParent();
        log("parent=" + parent);
      }

      if (parent instanceof Window)
      {
        return (Window) parent;
      }
      else
      {
        return null;
      }
    }
    catch (Exception x)
    {
      // something went wrong...
    }
    return null;
  }

  /**
   * A request to resize to 0,0 is replaced by the size of the parent window.
   * If the parent has no size yet, it is validated and polled for up to
   * 500 millis until it has one.
   */
  public void resize(int width, int height)
  {
    // Any non-zero request passes straight through. Only 0 by 0 means fill the parent window.
    if ((width != 0) || (height != 0))
    {
      super.resize(width, height);
      return;
    }

    // wait for the parent to do layout before getting it's sides
    if ((parentContainer != null) && (parentContainer.getSize().width == 0)
        && (parentContainer.getSize().height == 0))
    {
      parentContainer.validate();
      int i = 0;
      // retry for up to 500 millis
      while ((parentContainer.getSize().width == 0)
          && (parentContainer.getSize().height == 0) && (i++ < 10))
      {
        try
        {
          Thread.sleep(50l);
        }
        catch (InterruptedException x)
        {
          // noop
        }
      }
    }
    if (parentContainer != null)
    {
      width = parentContainer.getSize().width;
      height = parentContainer.getSize().height;
    }
    super.resize(width, height);
  }

  // this loads the icon and gets the text for our panels, and it
  // should refresh the whole look
  public void start()
  {
    log("start");
    // stop takes the panels and the listener away, so a restart puts them back
    if (getComponentCount() == 0)
    {
      messagePanel.addMouseListener(listener);
      iPanel.addMouseListener(listener);
      add(iPanel, BorderLayout.NORTH);
      add(messagePanel, BorderLayout.CENTER);
    }
    iPanel.setImage(loadImage(iPanel));
    messagePanel.setText(getMessage());

    validate();
    repaint();
    log("start finished");
  }

  /**
   * Loads the localized messages from lang.properties.
   */
  private void initLanguages()
  {
    messages = new Properties();

    // separates the message from the info URL
    String separator = "\n \n";

    BufferedReader properties = null;
    try
    {
      properties = getLanguageStream();
      String line;

      while ((line = properties.readLine()) != null)
      {
        // find a key:value pair
        int i = line.indexOf('=');
        // Each line containing '=' is split at the first '=' into key and value. The key is not
        // trimmed, so "en =x" gives the key "en ". Lines without '=' are skipped.
        if (i > -1)
        {
          // found a pair
          // insert a carriage return in the place of \n
          // no more than one line break, sorry
          String value = line.substring(i + 1, line.length());
          // Only the first literal backslash-n becomes a line break. In "a\nb\nc" the second one
          // stays as text.
          int br = value.indexOf("\\n");
          if (br > -1)
          {
            value = value.substring(0, br) + '\n' + value.substring(br + 2, value.length());
          }

          String key = line.substring(0, i);

          // Every message ends with a blank separator line and the infoURL or default address,
          // without a language.
          value += separator + getInfoURL(null);

          messages.put(key, value);
        }
      }
    }
    catch (Exception x)
    {
      // fall back to a hard-coded English message
      messages.put(ENGLISH, "<0> is no longer supported" + "\n"
          + "Please click for more information:" + separator
          + getInfoURL(null));
    }
    finally
    {
      try
      {
        if (properties != null)
        {
          properties.close();
        }
      }
      catch (IOException x)
      {
        // the messages are read already
      }
    }
  }

  private String getMessage()
  {
    String output = lookupMessage(getLanguage());

    int jvmPos = output.indexOf("<0>");
    if (jvmPos > -1)
    {
      // Replaces the whole "<0>" token, so "<0> is no longer supported" becomes "Microsoft(R) JVM
      // is no longer supported". Only the first occurrence is replaced.
      int jvmEnd = output.indexOf('>', jvmPos) + 1;
      output = output.substring(0, jvmPos) + "Microsoft(R) JVM"
          + output.substring(jvmEnd, output.length());
    }

    return output;
  }

  /**
   * Looks up the message for the given language, falling back to English
   * and then to a hard-coded English text.
   * @param language language code
   * @return Message to display
   */
  private String lookupMessage(String language)
  {
    if (language != null)
    {
      // Lowercased with Locale.ENGLISH so the case mapping does not depend on the default locale.
      language = language.toLowerCase(Locale.ENGLISH);
    }

    // Unknown languages fall back to "en". If "en" is missing too, the hard-coded text below is
    // used.
    if (!messages.containsKey(language))
    {
      log("Unable to find text for language specified in the \"language\" parameter: "
          + language + ", using English.");
      language = ENGLISH;
    }

    String message = (String) messages.get(language);

    if (message == null)
    {
      log("Unable to find text for language " + language);
      message = "Microsoft(R) MSJVM is no longer supported" + "\n"
          + "Please click for more information:\n \n" + getInfoURL(null);
    }

    return message;
  }

  private void log(String msg)
  {
    if (trace)
    {
      System.out.println(instanceId + "> " + Thread.currentThread().getName()
          + ": " + msg);
    }
  }

  // opens the information page in the browser
  protected void forwardToInfo(String language)
  {
    URL url = getInfoURL(language);
    log("Forwarding user to " + url);
    if (url != null)
    {
      getAppletContext().showDocument(url);
    }
  }

  private URL getInfoURL(String language)
  {
    /*
     * Use the "infoURL" parameter if given, otherwise the default URL, and
     * append the language parameter.
     */
    String urlIdentity = getParameter("infoURL");
    boolean userURL;

    if ((urlIdentity == null) || (urlIdentity.length() == 0))
    {
      userURL = false;
      urlIdentity = DEFAULT_URL;
    }
    else
    {
      userURL = true;
    }

    if (language != null)
    {
      // Uses "&" when the address already has a query, otherwise "?". An empty language still adds
      // "lang=".
      urlIdentity = urlIdentity + (urlIdentity.indexOf('?') > -1 ? "&" : "?")
          + "lang=" + language;
    }

    // The default address returns here without the infoURL logging. It is null if it cannot be
    // parsed.
    if (!userURL)
    {
      URL url = null;
      try
      {
        url = new URL(urlIdentity);
      }
      catch (MalformedURLException x)
      {
        // shouldn't really happen unless default URL value has an odd character
      }
      return url;
    }

    /*
     * Validate the user's forward URL
     */
    URL url = null;
    try
    {
      if (language != null)
      {
        // the user's URL also gets the bare language appended
        urlIdentity = urlIdentity
            + (urlIdentity.indexOf('?') > -1 ? "&" : "?") + language;
      }
      url = new URL(urlIdentity); // may throw MalformedURLException
    }
    catch (MalformedURLException e)
    {
      log("URL specified via the \"infoURL\" parameter is invalid.");
    }

    return url;
  }

  // Try to extract an image to display on the form
  private Image loadImage(Component c)
  {
    try
    {
      InputStream s = getBannerStream();

      if (s == null)
      {
        log("Couldn't find banner image");
        return null;
      }

      s = new BufferedInputStream(s);
      try
      {
        long size = 0;
        // A single read fills at most 204800 bytes. A result of 0 or less, including -1 at end of
        // stream, gives no image.
        byte[] buff = new byte[MAX_IMAGE_SIZE];
        try
        {
          size = s.read(buff);
        }
        catch (IOException t)
        {
          log("Couldn't read image stream");
          return null;
        }

        if (size <= 0)
        {
          log("Empty file");
          return null;
        }

        Image image = Toolkit.getDefaultToolkit().createImage(buff);
        MediaTracker tracker = new MediaTracker(c);

        tracker.addImage(image, 0);
        try
        {
          // wait up to 2 seconds for the image to load
          tracker.waitForID(0, 2000);
        }
        catch (InterruptedException t)
        {
          // Interrupted, just return;
          return null;
        }
        finally
        {
          // The image is detached from the tracker on every path, including an interrupt.
          tracker.removeImage(image);
        }

        return image;
      }
      finally
      {
        if (s != null)
        {
          s.close();
        }
      }
    }
    catch (Throwable t)
    {
      return null;
    }
  }

  /**
   * Opens the banner image given by the "bannerImage" parameter, or the
   * bundled default banner.
   * @return The banner image stream, or null
   */
  private InputStream getBannerStream() throws IOException
  {
    URL url;

    String urlIdentity = getParameter("bannerImage");
    if ((urlIdentity != null) && (urlIdentity.length() != 0))
    {
      try
      {
        // Resolved against the code base. An absolute address replaces the base.
        url = new URL(getCodeBase(), urlIdentity);
        if (url == null)
        {
          return null;
        }
        return url.openStream();
      }
      catch (MalformedURLException e)
      {
        log("Image specified via the \"bannerImage\" parameter is invalid.");
        return null;
      }
    }

    // look for the banner among the classes
    return getClass().getResourceAsStream(DEFAULT_BANNER);
  }

  /**
   * Get the input stream for the multi-lingual data file, read from the
   * /lang.properties resource.
   * @return Stream for the multi-lingual data file
   * @throws IOException If there's a problem with the stream
   */
  private BufferedReader getLanguageStream() throws IOException
  {
    // If /lang.properties is absent, the resource stream is null and the reader constructor
    // throws. initLanguages catches that.
    return new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/lang.properties"), "UTF8"));
  }

  public void stop()
  {
    log("stop");

    removeAll();
    messagePanel.removeMouseListener(listener);
    iPanel.removeMouseListener(listener);

    if (iPanel != null)
    {
      iPanel.releaseResources();
    }

    log("finished stop");
  }

  public void destroy()
  {
    log("destroy");
  }

  public static class MessagePanel extends Canvas
  {
    String text;
    Font font;
    private final jiAppletBase base;

    public MessagePanel(jiAppletBase base)
    {
      this.base = base;

      text = null;
      setBackground(Color.white);
      font = new Font("SansSerif", Font.PLAIN, 20);
    }

    public void setText(String s)
    {
      this.text = s;
      invalidate();
      repaint();
    }

    public void paint(Graphics g)
    {
      g.setPaintMode();

      // Nothing is drawn until setText supplies non-null text.
      if (text == null)
      {
        return;
      }

      Dimension size = getSize();
      g.setColor(Color.black);
      int bottom = size.height - 1;

      // Draw the background and border
      int borderThickness = 1;
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height - borderThickness);
      g.setColor(Color.black);
      g.drawRect(0, 0, size.width - 1, size.height - borderThickness);

      // Draw the text
      if (text != null)
      {
        g.setFont(font);
        int y, lines;

        StringTokenizer lineTokens = new StringTokenizer(text, "\n");
        lines = lineTokens.countTokens();

        FontMetrics fm = g.getFontMetrics();
        int lineHeight = fm.getHeight();
        int textHeight = lines * lineHeight;

        // Centers the block of lines in the height above the bottom border, then lifts it by one
        // line height divided by the line count. With 4 lines of height 24 and bottom 199, y =
        // (199 - 96) / 2 - 6 = 45, which is the baseline of the first line.
        y = (bottom - textHeight) / 2 - (lineHeight / lines); // move up to catch line break at bottom

        for (int i = 0; i < lines; ++i)
        {
          String s = lineTokens.nextToken();
          g.drawString(s, (size.width - g.getFontMetrics().stringWidth(s)) / 2, y);
          y += lineHeight;
        }
      }
    }
  }

  private static class IconPanel extends Panel
  {
    private Image image;
    private int width;
    private int height;
    private final jiAppletBase base;

    public IconPanel(jiAppletBase base)
    {
      this.base = base;
      setBackground(Color.white);
    }

    public void setImage(Image i)
    {
      image = i;
      if (i != null)
      {
        width = i.getWidth(null);
        height = i.getHeight(null);
      }

      invalidate();
      repaint();
    }

    public void paint(Graphics g)
    {
      // Both paint and update clear the background before drawing the image.
      update(g);
    }

    public void update(Graphics g)
    {
      int w = getSize().width;
      int h = getSize().height;

      g.setColor(getBackground());
      g.fillRect(0, 0, w, h);

      if (image != null)
      {
        // Centers the image horizontally and aligns it with the top edge.
        int x = (w - width) / 2;
        g.drawImage(image, x, 0, null);
      }
    }

    public Dimension getPreferredSize()
    {
      // The height comes from the image and is 0 before an image is set. The width keeps the
      // panel's own preference.
      Dimension d = super.getPreferredSize();
      d.height = height;
      return d;
    }

    public void releaseResources()
    {
      if (image != null)
      {
        image.flush();
      }
    }
  }
}
