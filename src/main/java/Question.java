// Вопрос теста: текст вопроса с вариантами ответа и номер правильного варианта.
class Question
{
  String text;                                                  // Текст вопроса и варианты ответа.
  int answer;                                                   // Номер правильного варианта (1-3).

  Question(String text,int answer)
  {
    this.text = text;
    // Stored as given, with no check of the 1-3 range.
    this.answer = answer;
  }
}
