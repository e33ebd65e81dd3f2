/*
 * Immutable holder for one onboarding screen: an int picture value plus title and body strings,
 * all set once in the constructor and exposed through getters.
 */
package be.syderel.restobe.dto;

public class OnBoardingScreenData {

    private int picture ;
    private String title ;
    private String body ;

    public OnBoardingScreenData(int picture, String title, String body){
        this.picture  = picture ;
        this.title = title;
        this.body = body ;
    }

    public int getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
