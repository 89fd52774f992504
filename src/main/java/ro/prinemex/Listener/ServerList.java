package ro.prinemex.Listener;

/**
 * Empty class with no fields or methods.
 */
public class ServerList {

}
