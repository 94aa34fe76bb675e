/*
 * Plain holder for a user's nickname, score and level, with getters and setters. Unlike the other
 * model classes here, it does not implement Serializable.
 */
package l.a.d.r.a.model;

public class UserInfo {
    private int score;
    private int level;
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
