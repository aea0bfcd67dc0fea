package ji.applet;

/**
 * Applet entry class; all behaviour lives in jiAppletBase.
 */

public class jiApplet extends jiAppletBase {
}
