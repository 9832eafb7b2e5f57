/*
 * Builds the help and cover addresses from one server address, read from a system property with a
 * local default.
 */
package dk.alvelor.mymovies2forandroidlib.general;

/**
 * The addresses on the app's server. The server address is a setting, the system property
 * mymovies.server; runs and tests point it at this machine.
 */
public class MyMoviesApp {

    /**
     * Read once when the class loads, so setting the property later changes neither address.
     */
    private static final String serverAddress = System.getProperty("mymovies.server", "http://localhost:8080/");

    /**
     * The help page's address; takes the locale string.
     */
    public static String helpUrlFormat = serverAddress + "help/%s/";

    /**
     * The cover server's address; a cover file's name follows it.
     */
    public static String coverUrlPrefix = serverAddress + "covers/";
}
