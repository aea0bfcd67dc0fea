/*
 * Checks how Layout places its two children in a 500 by 400 frame: child 1 keeps its preferred
 * height and sits wholly above child 0, which is inset 50 pixels at each side and ends 5 pixels
 * above the bottom.
 */
package ji.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;

import org.junit.Test;

public class LayoutTest
{
  @Test
  public void headingSitsAboveTextAreaThatTakesSpareHeight()
  {
    Frame frame = new Frame();
    Layout layout = new Layout();
    frame.add(layout);
    frame.pack();
    frame.setSize(500, 400);
    // After setSize, validate lays the children out again at the new size.
    frame.validate();
    try
    {
      Component textArea = layout.getComponent(0);
      Component heading = layout.getComponent(1);

      assertEquals(heading.getPreferredSize().height, heading.getHeight());
      assertTrue(heading.getY() + heading.getHeight() <= textArea.getY());
      assertEquals(50, textArea.getX());
      // With x at 50, a width 100 below the container's leaves a matching 50-pixel right margin.
      assertEquals(layout.getWidth() - 100, textArea.getWidth());
      assertEquals(layout.getHeight() - 5, textArea.getY() + textArea.getHeight());
    }
    finally
    {
      // The frame is disposed in finally, so its native window is released even when an assertion
      // fails.
      frame.dispose();
    }
  }
}
