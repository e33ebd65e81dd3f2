package be.syderel.restobe;

/**
 * The build's generated constants (Gradle writes this class; here it is kept by hand).
 */
public final class BuildConfig {
    /**
     * Upper-case language codes the app can be shown in.
     */
    public static final String[] SUPPORTED_LANGUAGES = {"FR", "NL", "EN"};
    /**
     * When true, a business's own menu titles are not loaded; only the table booking menus are shown.
     */
    public static final boolean LOAD_ONLY_TABLEBOOKER_MENUS = false;
}
