/*
 * Shows a cycling list of three math puzzles, each a pair of string resource ids held in a
 * QuizQuestion. The second button shows the current question and its answer in a toast, then
 * advances index and redraws the puzzle text and its number through updateQuestion.
 */
package com.raltalio.cashme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.rewards.core.QuizQuestion;

public class QuizzesActivity extends AppCompatActivity {

    public TextView puzNbr,puzTxt;
    public Button bt1,bt2,bt3,bt4;
    public QuizQuestion[] mathQA;
    /**
     * Position in mathQA of the current puzzle; it stays within 0 to mathQA.length - 1 because
     * updateQuestion wraps it.
     */
    public int index = 0;
    public int quiz, answer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes);

        puzNbr = findViewById(R.id.puz_nbr);
        puzTxt = findViewById(R.id.puz_txt);
        bt1 = findViewById(R.id.button1);
        bt2 = findViewById(R.id.button2);
        bt3 = findViewById(R.id.button3);
        bt4 = findViewById(R.id.button4);

        mathQA = new QuizQuestion[]{
                new QuizQuestion(R.string.mq1, R.string.ma1, 0, 0),
                new QuizQuestion(R.string.mq2, R.string.ma2, 0, 0),
                new QuizQuestion(R.string.mq3, R.string.ma3, 0, 0),
        };

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quiz and answer hold resource ids, so getString resolves them to text for the
                // toast.
                quiz = mathQA[index].getmQ();
                answer = mathQA[index].getmA();
                Toast.makeText(QuizzesActivity.this, "quiz= "+getString(quiz)+"  , answer= "+getString(answer), Toast.LENGTH_LONG).show();
                updateQuestion();
            }
        });

    }

    public void updateQuestion(){
        // Wraps to the start: with three puzzles, index 2 becomes (2 + 1) % 3 = 0 and the label
        // reads "Puzzle 1:".
        index = (index + 1) % mathQA.length;
        quiz = mathQA[index].getmQ();
        puzTxt.setText(quiz);
        puzNbr.setText("Puzzle "+String.valueOf(index+1)+":");
    }
}
