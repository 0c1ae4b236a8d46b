package app.rewards.core;

/**
 * One quiz entry of QuizzesActivity: the string resource ids of a question and of its answer.
 */
public class QuizQuestion {

    private final int mQ;
    private final int mA;

    /** The last two values are passed as 0 by QuizzesActivity and not used. */
    public QuizQuestion(int question, int answer, int unused1, int unused2) {
        mQ = question;
        mA = answer;
    }

    public int getmQ() {
        return mQ;
    }

    public int getmA() {
        return mA;
    }
}
