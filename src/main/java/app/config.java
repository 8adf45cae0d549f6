/*
 * Holds the app's fixed lookup tables and keys. News types and regions each come as four arrays in
 * the same order: a lowercase key, an Estonian display label, a checkbox name and the matching
 * view id from R. One index therefore picks the same item in all four, with five types and
 * nineteen regions. The remaining constants are the server base address, two string keys, a
 * notification id and a preferences name.
 */
package app;

import com.renmerix.viimsiapp.R;

public class config {
    /**
     * Index i here matches index i of checkBoxTextType, checkBoxNamesType and
     * checkBoxTypeFindViewById, so reordering one of these arrays means reordering all four.
     */
    public static final String[] allTags = {"uudis","teade","planeering","ehitusluba","kultuur"};
    /**
     * Region keys are ASCII spellings without diacritics; for example, index 12 "parnamae" pairs
     * with "Pärnamäe küla" at the same index of checkBoxTextRegion.
     */
    public static final String[] allRegions = {"haabneeme","kelvingi","keri","laiakula","leppneeme","lubja","metsakasti","miiduranna","muuga",
            "naissaar","prangli","pringi","parnamae","puunsi","randvere","rohuneeme","tammneeme","viimsi","aigrumae"};
    /**
     * Labels can differ from their keys; for example, the key "kultuur" is shown as
     * "Kultuurisündmus".
     */
    public static final String[] checkBoxTextType = {"Uudis","Teade","Planeering","Ehitusluba","Kultuurisündmus"};
    public static final String[] checkBoxTextRegion = {"Haabneeme alevik","Kelvingi küla","Keri","Laiaküla","Leppneeme küla","Lubja",
            "Metsakasti küla","Miiduranna küla","Muuga küla","Naissaar","Prangli","Pringi küla","Pärnamäe küla","Püünsi küla",
            "Randvere küla","Rohuneeme küla","Tammneeme küla","Viimsi alevik","Äigrumäe küla"};
    /**
     * These strings spell the same names as the R.id fields in checkBoxTypeFindViewById, at the
     * same positions.
     */
    public static final String[] checkBoxNamesType = {"checkBoxUudis","checkBoxTeade","checkBoxPlaneering","checkBoxEhitusluba","checkBoxKultuur"};
    public static final String[] checkBoxNamesRegion = {"checkBoxHaabneeme","checkBoxKelvingi","checkBoxKeri","checkBoxLaiakula","checkBoxLeppneeme",
            "checkBoxLubja","checkBoxMetsakasti","checkBoxMiiduranna","checkBoxMuuga","checkBoxNaissaar","checkBoxPrangli","checkBoxPringi",
            "checkBoxParnamae","checkBoxPuunsi","checkBoxRandvere","checkBoxRohuneeme","checkBoxTammneeme","checkBoxViimsi","checkBoxAigrumae"};
    /**
     * Boxed Integer view ids from the viimsiapp R class, which is why that import is needed.
     */
    public static final Integer[] checkBoxTypeFindViewById = {R.id.checkBoxUudis,R.id.checkBoxTeade,R.id.checkBoxPlaneering,R.id.checkBoxEhitusluba,R.id.checkBoxKultuur};
    public static final Integer[] checkBoxRegionsFindViewById = {R.id.checkBoxHaabneeme,R.id.checkBoxKelvingi,R.id.checkBoxKeri,R.id.checkBoxLaiakula,R.id.checkBoxLeppneeme,
            R.id.checkBoxLubja,R.id.checkBoxMetsakasti,R.id.checkBoxMiiduranna,R.id.checkBoxMuuga,R.id.checkBoxNaissaar,R.id.checkBoxPrangli,R.id.checkBoxPringi,
            R.id.checkBoxParnamae,R.id.checkBoxPuunsi,R.id.checkBoxRandvere,R.id.checkBoxRohuneeme,R.id.checkBoxTammneeme,R.id.checkBoxViimsi,R.id.checkBoxAigrumae};
    // The server address; the system property "viimsiapp.server" points it at another server.
    public static final String IP = System.getProperty("viimsiapp.server", "https://news-server.example/vvuudised/");
    /**
     * Each value equals its constant's name in camel case; these are plain string keys, so
     * changing a value changes what gets matched.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 0;
    public static final String SHARED_PREF = "ah_firebase";
}
