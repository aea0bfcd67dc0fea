/*
 * Serves as both stub and context for one jiApplet: getAppletContext returns the host itself, so
 * parameter lookups and showDocument calls end up in the same object. The constructor fills params
 * and points codeBase at the working directory, and a test may replace codeBase before calling
 * start, which runs init and then start.
 */
package ji.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The applet host's part in the tests: puts a jiApplet in a 400 by 300 Frame, hands out the
 * parameters and records the pages passed to showDocument.
 */
class TestHost implements AppletStub, AppletContext
{
  final Map<String, String> params = new HashMap<String, String>();
  final List<URL> shown = new ArrayList<URL>();
  final jiApplet applet = new jiApplet();
  URL codeBase;

  TestHost(String... namesAndValues) throws MalformedURLException
  {
    // Arguments are read in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
    // on the last name, and a repeated name keeps its later value.
    for (int i = 0; i < namesAndValues.length; i += 2)
    {
      params.put(namesAndValues[i], namesAndValues[i + 1]);
    }
    codeBase = new File(".").toURI().toURL();
    Frame frame = new Frame();
    frame.setSize(400, 300);
    frame.add(applet);
    // The stub is set before start runs init, because Applet.getParameter and getCodeBase go
    // through the stub.
    applet.setStub(this);
  }

  jiApplet start()
  {
    applet.init();
    applet.start();
    return applet;
  }

  public String getParameter(String name)
  {
    return params.get(name);
  }

  public URL getCodeBase()
  {
    return codeBase;
  }

  public URL getDocumentBase()
  {
    // The document base equals the code base, so both resolve against the same folder.
    return codeBase;
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public boolean isActive()
  {
    return true;
  }

  public void appletResize(int width, int height)
  {
  }

  public void showDocument(URL url)
  {
    shown.add(url);
  }

  /**
   * The target is ignored, and both overloads record the URL, so tests can read shown.get(0)
   * whichever form the applet calls.
   */
  public void showDocument(URL url, String target)
  {
    shown.add(url);
  }

  public void showStatus(String status)
  {
  }

  /**
   * The remaining context services are inert and return null or empty results.
   */
  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Image getImage(URL url)
  {
    return null;
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return new Vector<Applet>().elements();
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return new ArrayList<String>().iterator();
  }
}
