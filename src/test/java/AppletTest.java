/*
 * Drives the Swing applet Test end to end without a browser. start builds a fresh applet, gives it
 * a stub whose code base is a folder and whose "file" parameter is set, then calls init. The
 * helpers find components recursively, type a name and fire Enter, click "Начать" and "Дальше",
 * and read the text area. Each start replaces the applet field, so later helpers act on the newest
 * applet.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

// Тесты аплета: Test запускается так же, как его запускает javaws - через AppletStub и init().
public class AppletTest
{
  /**
   * Gives each test fresh folders that are removed afterwards, so question files written by folder
   * stay separate between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // Папка с вопросником Test.txt, который поставляется вместе с аплетом:
  private static final File APPLET_DIR = new File("src/main/applet");

  // Вопросник из пяти вопросов с правильными ответами 1, 2, 3, 1, 2:
  private static final String FIVE = "5\nВопрос А\n|\nа1\nа2\nа3\n1\nВопрос Б\nвторая строка\n|\nб1\nб2\nб3\n2\n"+
                                     "Вопрос В\n|\nв1\nв2\nв3\n3\nВопрос Г\n|\nг1\nг2\nг3\n1\nВопрос Д\n|\nд1\nд2\nд3\n2\n";
  private static final int[] RIGHT = {1,2,3,1,2};

  private Test applet;

  // Запуск аплета с данной codebase и параметром "file" (null - без параметра):
  private void start(final File codeBase,final String file)throws IOException
  {
    // The same URL is used as both document base and code base, so the question file is looked up
    // in the given folder.
    final URL url = codeBase.toURI().toURL();
    applet = new Test();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return url; }
      public URL getCodeBase() { return url; }
      public String getParameter(String name) { return "file".equals(name)? file : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width,int height) { }
    });
    applet.init();
  }

  private File folder(String name,String text)throws IOException
  {
    File dir = tmp.newFolder();
    Files.write(new File(dir,name).toPath(),text.getBytes(StandardCharsets.UTF_8));
    return dir;
  }

  // Поиск компонента по классу и (для кнопок) тексту:
  private <T extends Component> T find(Container c,Class<T> type,String text)
  {
    for(Component child : c.getComponents())
    {
      // The cast to AbstractButton happens only when text is non-null, so text must be passed only
      // for button types; with null, the first component of the type wins.
      if(type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
        return type.cast(child);
      // Searches depth first through nested panels and returns the first match, or null when
      // nothing matches.
      if(child instanceof Container)
      {
        T found = find((Container)child,type,text);
        if(found != null)
          return found;
      }
    }
    return null;
  }

  private <T extends Component> T find(Class<T> type,String text)
  {
    return find(applet.getContentPane(),type,text);
  }

  private String shown()
  {
    return find(JTextArea.class,null).getText();
  }

  private void enterName(String name)
  {
    JTextField field = find(JTextField.class,null);
    field.setText(name);
    // Fires the field's action listeners as if Enter were pressed; setText alone does not notify
    // them.
    field.postActionEvent();
  }

  // Имя, <Enter> и "Начать"; возвращает показанный текст:
  private String begin(String name)
  {
    enterName(name);
    find(JButton.class,"Начать").doClick();
    return shown();
  }

  // Выбор варианта (1-3) и "Дальше":
  private String next(int choice)
  {
    // Maps choice 1, 2, 3 to the radio labels "- а", "- б", "- в"; a choice outside 1..3 throws
    // ArrayIndexOutOfBoundsException.
    find(JRadioButton.class,new String[] {"- а","- б","- в"}[choice-1]).setSelected(true);
    find(JButton.class,"Дальше").doClick();
    return shown();
  }

  // Ответы на все вопросы; возвращает итоговую оценку:
  private String answer(String name,int... choices)
  {
    // begin must show the first question, numbered "1) ", before any answer is given.
    assertTrue(begin(name).startsWith("1) "));
    for(int choice : choices)
      next(choice);
    return shown();
  }

  @org.junit.Test
  public void loadsFileParameterElseTestTxt()throws IOException
  {
    // Без параметра - поставляемый Test.txt:
    start(APPLET_DIR,null);
    assertTrue(begin("Иван").startsWith("1) Какое ключевое слово объявляет класс в Java?\n1. class"));

    // Параметр "file" - свой вопросник:
    start(folder("my.txt",FIVE),"my.txt");
    assertEquals("1) Вопрос А\nа1\nа2\nа3",begin("Иван"));

    // Файла нет - Test.txt рядом:
    start(APPLET_DIR,"missing.txt");
    assertTrue(begin("Иван").startsWith("1) Какое ключевое слово"));

    // Вопросника нет вовсе:
    start(tmp.newFolder(),"missing.txt");
    assertEquals("1) Вопросник не загружен!",begin("Иван"));

    // Первая строка - не число:
    start(folder("Test.txt","пять\n"),null);
    // A first line that is not a number leaves only the "1) " prefix with no question text.
    assertEquals("1) ",begin("Иван"));
  }

  @org.junit.Test
  public void nameOnEnterEnablesBegin()throws IOException
  {
    start(APPLET_DIR,null);
    JButton begin = find(JButton.class,"Начать");
    enterName("");
    assertFalse(begin.isEnabled());
    enterName("Иван");
    assertTrue(begin.isEnabled());
    assertFalse(find(JTextField.class,null).isEnabled());
  }

  @org.junit.Test
  public void wholeRunCountsRightAnswersAndStartsAgain()throws IOException
  {
    start(folder("Test.txt",FIVE),null);
    assertEquals("1) Вопрос А\nа1\nа2\nа3",begin("Мария"));
    // The second question keeps both of its text lines, while the "|" line before the options is
    // not shown.
    assertEquals("2) Вопрос Б\nвторая строка\nб1\nб2\nб3",next(1));

    // Три верных ответа из пяти: 60%, оценка 4.
    next(2);
    // Against RIGHT 1,2,3,1,2, the answers 1,2,1,1,3 are right for А, Б and Г only.
    next(1);
    next(1);
    String note = next(3);
    assertTrue(note,note.startsWith("     Мария!\nВаше владение материалом составляет 60%\nВаша оценка -> 4 (хорошо)"));
    // After the last answer the name field is enabled again and "Дальше" is disabled, ready for
    // the next user.
    assertTrue(find(JTextField.class,null).isEnabled());
    assertFalse(find(JButton.class,"Дальше").isEnabled());

    // Следующий пользователь начинает с первого вопроса и с нуля:
    note = answer("Петр",3,3,3,3,3);
    // Answering 3 everywhere is right only for В, which gives 1 of 5, or 20%; so the count starts
    // from zero for each user.
    assertTrue(note,note.contains("Петр!\nВаше владение материалом составляет 20%\nВаша оценка -> 2 (плохо)"));
  }

  @org.junit.Test
  public void gradeBands()throws IOException
  {
    start(folder("Test.txt",FIVE),null);
    // Indexed by the number of right answers, 0 to 5; both 4 and 5 right answers give grade 5.
    String[] grades = {"1 (очень плохо)","2 (плохо)","3 (удовлетворительно)","4 (хорошо)","5 (отлично)","5 (отлично)"};
    for(int right = 0;right <= 5;right++)
    {
      int[] choices = new int[5];
      for(int i = 0;i < 5;i++)
        choices[i] = i < right? RIGHT[i] : RIGHT[i]%3+1;
      String note = answer("Иван",choices);
      // For example, right = 2 expects 40% and "3 (удовлетворительно)"; the same applet is reused
      // for each round.
      assertTrue(note,note.contains("составляет "+right*20+"%\nВаша оценка -> "+grades[right]));
    }
  }
}
