import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class Test extends JApplet
{
  private Question[] questions;                                 // Все вопросы.
  private int currentQuestion, correctAnswers;                  // Текущий вопрос и счетчик правильных ответов.
  private String userName;                                      // Имя пользователя.

  private final JLabel nameLabel = new JLabel("Введите ваше имя и нажмите <Enter>: ");
  private final JTextField nameField = new JTextField(10);      // Поле ввода имени.
  private final JButton beginButton = new JButton("Начать");    // Кнопка "Start".

  private final JTextArea questionArea = new JTextArea(QUESTION_AREA_ROWS,QUESTION_AREA_COLUMNS);
  /**
   * One button in the group is selected from the start, so the Next handler always finds a
   * selection.
   */
  private final JRadioButton answerA = new JRadioButton("- а",true),
                             answerB = new JRadioButton("- б"),
                             answerC = new JRadioButton("- в");
  private final JButton nextButton = new JButton("Дальше");     // Кнопка "Next".

  private final ButtonGroup buttonGroup = new ButtonGroup();    // Группировка переключателей.

  // Заголовок аплетта:
  private static final String TITLE = "Тест-апплет";

  // Размеры поля вывода вопроса:
  private static final int QUESTION_AREA_ROWS = 7,
                           QUESTION_AREA_COLUMNS = 40;

  // Инициализация компонентов аплетта:
  public void init()
  {
    // Пытаемся считать вопросы из текстового файла. В случае ошибки ввода - выводим сообщение об этом.
    try
    {
      loadQuestions();
    }
    catch(IOException e)
    {
      // This placeholder has answer 0, which no selection matches, so a run on it scores 0%.
      questions = new Question[1];
      questions[0] = new Question("Вопросник не загружен!",0);
    }
    catch(NumberFormatException e)
    {
      // A count or answer line that is not an integer ends up here, and any questions already read
      // are dropped.
      questions = new Question[1];
      questions[0] = new Question("",0);
    }

    nameField.setEnabled(true);
    nameField.setEditable(true);
    nameField.requestFocus();

    beginButton.setEnabled(false);

    questionArea.setEnabled(true);
    questionArea.setEditable(false);
    questionArea.setForeground(Color.black);
    questionArea.setFont(new Font("SansSerif",Font.PLAIN,14));

    buttonGroup.add(answerA);
    buttonGroup.add(answerB);
    buttonGroup.add(answerC);

    answerA.setEnabled(false);
    answerB.setEnabled(false);
    answerC.setEnabled(false);

    nextButton.setEnabled(false);

    // При нажатии <Enter> в текстовом поле считываем имя пользователя:
    nameField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent eve)
      {
        // An empty name is ignored, and Begin stays disabled until a name is entered.
        if(!nameField.getText().equals(""))
        {
          userName = nameField.getText();
          nameField.setEnabled(false);
          beginButton.setEnabled(true);
          beginButton.requestFocus();
        }
      }
    });

    // Обработчик кнопки "Begin":
    beginButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent eve)
      {
        // Question numbers are 1-based, while the array index is currentQuestion-1.
        currentQuestion = 1;
        // The colour is reset because the previous result was shown in red.
        questionArea.setForeground(Color.black);
        questionArea.setText(currentQuestion+") "+questions[currentQuestion-1].text);
        // Moves the caret to the start so the scroll pane shows the beginning of a long question.
        questionArea.setCaretPosition(0);

        correctAnswers = 0;
        beginButton.setEnabled(false);
        answerA.setEnabled(true);
        answerB.setEnabled(true);
        answerC.setEnabled(true);
        nextButton.setEnabled(true);
        nextButton.requestFocus();
      }
    });

    // Обработчик кнопки "Next":
    nextButton.addActionListener(new ActionListener()
    {
      // Selections map to 1, 2 and 3 for а, б and в. An answer number outside 1..3, such as 0 in
      // the fallback question, can never be counted as correct.
      public void actionPerformed(ActionEvent eve)
      {
        // Определение, какой из переключателей был выбран:
        int selection = answerA.isSelected()? 1 : (answerB.isSelected()? 2 : 3);

        // Подсчет правильных ответов:
        if(selection == questions[currentQuestion-1].answer)
          correctAnswers++;

        // Если не дошли до последнего вопроса, поступаем следующим образом:
        if(currentQuestion < questions.length)
        {
          currentQuestion++;

          // выводим текущий вопрос:
          questionArea.setText(currentQuestion+") "+questions[currentQuestion-1].text);
          questionArea.setCaretPosition(0);
        }

        // ...иначе выводим оценку знаний пользователя:
        else
        {
          answerA.setEnabled(false);
          answerB.setEnabled(false);
          answerC.setEnabled(false);
          nextButton.setEnabled(false);

          // Re-enabling the name field lets another run start. Begin resets both counters.
          nameField.setText("");
          nameField.setEnabled(true);
          nameField.requestFocus();

          String strNote = "     "+userName+"!\n";
          // Rounds to the nearest whole percent, for example 2 of 3 correct gives 66.67, which
          // becomes 67 and grade 4. The result stays within 0..100 because each question adds at
          // most one correct answer.
          int result = (int)Math.round(correctAnswers*100.0/questions.length);
          strNote+="Ваше владение материалом составляет "+result+"%\n";

          // The bands are half-open, [0,20), [20,40) and so on, so the final else covers 80..100.
          if((result >= 0) && (result < 20))
            strNote +="Ваша оценка -> 1 (очень плохо)\n"+
                      "   Серьезный повод для размышлений!\n"+
                      "      Учиться, учиться и еще раз учиться...";

          else if((result >= 20) && (result < 40))
            strNote +="Ваша оценка -> 2 (плохо)\n"+
                      "   Надо быть внимательнее на занятиях!";

          else if((result >= 40) && (result < 60))
            strNote +="Ваша оценка -> 3 (удовлетворительно)\n"+
                      "   Посредственность не для Вас. Вы способны на большее!";

          else if((result >= 60) && (result < 80))
            strNote +="Ваша оценка -> 4 (хорошо)\n"+
                      "   Старайтесь, и у Вас все получится на \"отлично!\"";

          else
            strNote +="Ваша оценка -> 5 (отлично)\n"+
                      "   Поздравляем, Ваши знания достойны похвалы!";

          questionArea.setForeground(Color.red);
          questionArea.setText(strNote);
        }

        // Puts the selection back on "а" so each question starts the way the button group was
        // first set up.
        answerA.setSelected(true);
      }
    });

    // Создание макета и размещение на нем элементов интерфейса:
    Container container = getContentPane();
    GridBagLayout gBagLayout = new GridBagLayout();
    GridBagConstraints gBagConstraints = new GridBagConstraints();

    // Инициализация ограничений макета:
    gBagConstraints.anchor = GridBagConstraints.CENTER;
    gBagConstraints.fill = GridBagConstraints.NONE;
    gBagConstraints.gridheight = 1;
    // REMAINDER puts each component on its own row, so they stack vertically.
    gBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

    container.setLayout(gBagLayout);

    // Метку запроса имени и поле ввода имени помещаем в горизонтальную "коробку":
    Container namePartContainer = Box.createHorizontalBox();
    namePartContainer.add(nameLabel);
    namePartContainer.add(nameField);
    gBagLayout.setConstraints(namePartContainer,gBagConstraints);
    container.add(namePartContainer);

    // Кнопка "Begin":
    gBagLayout.setConstraints(beginButton,gBagConstraints);
    container.add(beginButton);

    // Текстовое поле вывода вопроса:
    JScrollPane scrollPane = new JScrollPane(questionArea);
    gBagLayout.setConstraints(scrollPane,gBagConstraints);
    container.add(scrollPane);

    // Переключатели вариантов ответа - в горизонтальной "коробке":
    Container answersContainer = Box.createHorizontalBox();
    answersContainer.add(answerA);
    answersContainer.add(answerB);
    answersContainer.add(answerC);
    gBagLayout.setConstraints(answersContainer,gBagConstraints);
    container.add(answersContainer);

    // Кнопка для вывода следующего вопроса:
    gBagLayout.setConstraints(nextButton,gBagConstraints);
    container.add(nextButton);

    // Рамка с заголовком аплета:
    TitledBorder titleBorder = new TitledBorder(TITLE);
    titleBorder.setTitleFont(new Font("SansSerif",Font.BOLD|Font.ITALIC,20));
    titleBorder.setTitleJustification(TitledBorder.CENTER);
    titleBorder.setTitleColor(Color.blue);
    getRootPane().setBorder(titleBorder);

    this.setBackground(container.getBackground());
  }

  // Метод, загружающий вопросы из файла, заданного параметром "file", либо из "Test.txt":
  private void loadQuestions()throws IOException
  {
    BufferedReader bReader;

    // Файл ищется относительно директория, где располагается аплет.
    // Сначала пробуем файл, имя которого передано аплету параметром "file".
    if(getParameter("file") != null)
    {
      // If the named file cannot be opened, Test.txt is tried instead. A failure there propagates
      // to init.
      try
      {
        URL url = new URL(getCodeBase(),getParameter("file"));
        bReader = new BufferedReader(new InputStreamReader(url.openStream()));
      }

      // Не получилось - пробуем файл по умолчанию "Test.txt":
      catch(IOException e)
      {
        URL url = new URL(getCodeBase(),"Test.txt");
        bReader = new BufferedReader(new InputStreamReader(url.openStream()));
      }
    }

    else
    {
      URL url = new URL(getCodeBase(),"Test.txt");
      bReader = new BufferedReader(new InputStreamReader(url.openStream()));
    }

    // Считали количество вопросов.
    String line1 = bReader.readLine();
    // An empty file is treated as a load failure.
    if(line1 == null)
      throw new IOException();

    // В соответствии с их количеством выделяем память под объекты-вопросы,
    // после чего читаем их:
    questions = new Question[Integer.parseInt(line1)];

    // Each question is laid out as one or more text lines, a line holding only "|", three option
    // lines, and then the answer number.
    for(int i = 0;i < questions.length;i++)
    {
      String question = bReader.readLine();
      // The line after the first text line must exist, even if it is the "|" line.
      line1 = bReader.readLine();

      if(line1 == null)
        throw new IOException();

      // Пока не дошли до разделителя между вопросами - '|',
      // читаем строку за строкой текст вопроса.
      while(!line1.equals("|"))
      {
        question+="\n"+line1;
        line1 = bReader.readLine();

        if(line1 == null)
          throw new IOException();
      }

      // Тексты вариантов ответа:
      String optionA = bReader.readLine(),
             optionB = bReader.readLine(),
             optionC = bReader.readLine();

      // Номер правильного варианта ответа:
      String answer = bReader.readLine();

      if((question != null)&&(optionA != null)&&(optionB != null)&&(optionC != null)&&(answer != null))
      {
        // The option texts go into the question text because the radio buttons carry only the
        // letters.
        question+="\n"+optionA+"\n"+optionB+"\n"+optionC;
        questions[i] = new Question(question,Integer.parseInt(answer));
      }

      else
        throw new IOException();
    }
  }
}
