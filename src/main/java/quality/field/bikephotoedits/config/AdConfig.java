package quality.field.bikephotoedits.config;

/**
 * Whether the screens show ads. On, as the app ships.
 */
public class AdConfig {
    public static boolean adsEnabled = true;
}
