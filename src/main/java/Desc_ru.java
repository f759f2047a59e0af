/*
 * Supplies the Russian texts for the program's user interface as one table of key and text pairs,
 * which Java's resource-bundle lookup serves to callers. When a Russian locale is requested under
 * the base name Desc, ResourceBundle.getBundle picks this class by its name suffix. On the first
 * key lookup the inherited ListResourceBundle logic calls getContents and builds a key-to-value
 * map from the returned rows. After that, callers read texts with getString or getObject by key.
 * Keys are case-sensitive, so a key has to match a row exactly.
 */
import java.util.ListResourceBundle;

/**
 * The class must stay public and keep its implicit public no-argument constructor, because
 * getBundle creates it by reflection. Its name must remain the base name plus the locale suffix,
 * or this table will not be chosen for Russian. A key missing here is looked up in a parent bundle
 * with the same base name, if one exists. Otherwise getString throws MissingResourceException.
 */
public  class Desc_ru extends ListResourceBundle {
        /**
         * Hands back the static array itself, not a copy, so every instance shares the same rows.
         * ListResourceBundle reads these rows once, when a key is first looked up or the keys are
         * listed, and keeps the map it built. Changes made to the array after that point are not
         * seen by lookups on that bundle instance.
         */
        public Object[][] getContents() {
          // When the map is built, element 0 of each row is cast to String as the key and element
          // 1 is the value. A row with a null key or null value makes the build throw
          // NullPointerException. A non-String key fails the cast. Either failure breaks every
          // lookup on the bundle, not just the bad row, so each row needs exactly a non-null
          // String key and a non-null text.
          return contents;
        }
        
        static final Object[][] contents = {
                                // тексты меню
          {"Maket", "Макет"},
          {"Maket_Open", "Открыть"},
          {"Maket_New", "Новый"},
          {"Maket_Save",  "Сохранить"},
          {"Maket_SaveAs", "Сохранить как.."},
          {"Maket_Print",  "Печать"},
          {"Maket_Exit",  "Выход"},
          {"Material",  "Материал"},
          {"Material_New",  "Новый"},
          {"Object",  "Объекты"},
          {"Object_New",  "Новый"},
          {"Page", "Страница"},
          {"Pages", "Страницы"},
          {"Control", "Управление"},
          {"Option",  "Опции"},
          {"Help", "Справка"},
          {"Check_Object", "Объект"},
          {"Scale_Width", "По ширине"},
          {"Scale_Page", "Целиком"},
          {"Cancel","Отмена"},
          {"Add","Добавить"},
          {"Insert","Вставить"},
          {"Prop","Свойства"},
          {"Export","Экспорт"},
          {"Import","Импорт"},
          {"View","Просмотр"},
          {"ToTempl"," в шаблон"},
          {"Templ","Шаблон"},
          {"Descript","Описание"},
          {"General","Общие"},
          {"Generally","Основные"},
          {"ShowTree","Отображать дерево"},
          {"ShowText","Показывать текст"},
          {"PrintGauges","Печать линеек"},
          {"PrintGrid","Печать сетки"},
          {"Language","Язык"},
          {"Delete","Удалить"},
          {"Width","Ширина"},
          {"Height", "Высота"},
          {"Left", "Слева"},
          {"Top", "Сверху"},
          {"Right", "Справа"},
          {"Bottom", "Снизу"},
          {"CountString", "Кол-во строк"},
          {"mm","мм"},
          {"pt","пт"},
          {"Font","Шрифт"},
          {"Name","Название"},
          {"Vertical","По вертикали"},
          {"Horizontal","По горизонтали"},
          {"CountGrid","Кол-во модулей"},
          {"SinGrid","Строк в модуле"},
          {"WidthGrid","Ширина модуля"},
          {"DistanceBetween","Интервал между"},
          {"SizeGrid","Размер модуля"},
          {"SizeMaket","Размер макета"},
          {"Style","Стиль"},
          {"Border","Границы"},
          {"Visual","Визуально"},
          {"VisAsGen", "Визуальный стиль как основной"},
          {"Fix","Закрепить"},
          
          {"PenColor","Цвет линии"},
          {"PenWidth","Толщина"},
          {"PenAlign","Выравнивание"},
          {"CenterAl","По центру"},
          {"InsideAl","Внутри"},
          {"OutsideAl","Снаружи"},
          {"Transparent","Прозрачный фон"},
          {"BrushColor","Цвет фона"},
          {"PrintColor","Цвет информации"},
          {"Calculate","Расчитать"},
          {"Choose","Выбрать"},
          {"Image","Изображение"},
          {"Paths","Пути"},
          {"DrawImage","Отображать изображение"},
          {"Margin","Отступы"},
          {"Margin_Page","Поля"},
          {"Page_size","Размер полосы"},
          {"ShowInfo","Отображать информацию на экране"},
          
          {"PrintCountSymb","Печатать кол-во символов"},
          {"PrintNameImage","Печатать название файла изображения"},
          {"PrintPathImage","Печатать путь к файлу изображения"},
          {"PrintNameText","Печатать название файла текста"},
          {"PrintPathText","Печатать путь к файлу текста"},
            {"PrintFilling","Печатать процент заполнения"},
            {"grd","мод"},
            {"str","стр"},
            {"wdth","шир"},
            {"hei","выс"},
        
          {"Columns","Колонки"},
          {"Gutter","Средник"},
          {"Flow","Обтекание"},
          {"CountCalc","Кол-во символов (расчетный символ "},
          {"NameStyle","Название стиля"},
          {"SizeFont","Кегль"},
          {"Lead","Интерлиньяж"},
          
          
          {"Justification", "Выключка"},
          {"JustificationLeft", "Влево"},
          {"JustificationRight","Вправо"},
          {"JustificationCenter", "По центру"},
          {"JustificationJustify","По формату"},
            {"JustificationFull","Полная"},
          {"Color","Цвет"},
          {"ChooseColor","Выбрать цвет"},
          
        //окна выбора компонентов  
          {"MaketProp", "Свойства макета"},
          {"PageProp", "Свойства страницы"},
          {"MaterialProp", "Свойства материала"},
          {"ObjectProp", "Свойства объекта"},
          
        //окна подтверждения 
          {"DeleteTempl", "Удалить шаблон?"},
          {"DeleteStyle", "Удалить стиль?"},
          {"DeleteSelMat", "Удалить выделенный материал?"},
          {"DeleteSelObj", "Удалить выделенный объект?"},
          {"DeleteSelPage", "Удалить выделенную страницу?"},
          {"SaveMaketExit", "Сохранить макет"},
        //надписи в диалоговых окнах
          {"MaketTemplate", "Шаблоны макетов"},
          {"PageTemplate", "Шаблоны страниц"},
          {"MaterialTemplate", "Шаблоны материалов"},
          {"ObjectTemplate", "Шаблоны объектов"},
          {"Change", "Изменить"},
          {"Property", "Основные свойства"},
          {"Text", "Текст"},
            {"Paragraph", "Абзац"},
        //команды в контекстном меню дерева
         {"File", "Файл"},
         {"Refresh", "Обновить"},
            {"Filling", "Заполнение"},
         {"Open", "Открыть"},
            
          //подтверждения
          {"SaveText", "Сохранить изменения в тексте?"},
          {"SaveTextA", "Сохранить текст"},
          
          {"IntegerNum", "Кол-во строк в модуле должно быть целое!"},
            
            {"FastentoPoint","Привязаться к кеглю"},
            {"SpaceIn","Привязать к строкам"},
            {"LeadIn","Выравнивать по строкам"},
            {"Default","По умолчанию"},
            {"DontBaseline","Произвольно"},
            {"Baseline","По базовому интерлиньяжу"},
            
            {"JustVertical","Растянуть вертикально"},
            {"JustVerticalID","Растянуть вертикально (InDesign)"},
            {"JustVerticalCol","Растянуть вертикально полностью"},
            {"JustVerticalColID","Растянуть вертикально полностью (InDesign)"},
            
            {"Cap","Перекрытие"},
            {"SqCap","Прямоугольное"},
            {"ButtCap","Стык"},
            {"RoundCap","Овальное"},
            
            {"TypeStroke","Тип"},
            {"Character","Символ"},
            {"Hyphenate","Перенос"},
            {"Lines","Линии"},
            {"Diag","Диагональная"},
            {"No","Нет"},
            {"VerticalAlign","Вертикальное выравнивание"},
            {"HorWidth","Ширина символов"},
            {"VerWidth","Высота символов"},
        //разнообразная информация
          {"material", "материал"},
          {"materiala", "материала"},
          {"object", "объект"},
          {"objecta", "объекта"},
            {"OpenOnlyRead","Файл открыт другим пользователем! \n Открыть файл только для чтения?"},
        //setting graphics
            {"WorkingDir","Рабочий каталог"},
            {"TemplateDir","Каталог с шаблонами"},
            {"ImgDir","Каталог изображений"},
            {"DeletePath","Удалить путь?"},
        //megreting with graphics
            {"Edit","Редактировать"},
            {"EditImg","Редактирование рисунка"},
            {"Cut","Вырезать"},
            {"Undo","Отменить"},
        //errors of absence font
          {"MissingFont","Отсутствует шрифт: "},
          {"ReplaceFile","уже существует. \n Заменить?"},
        
          {"Page_count","Кол-во страниц"},
            {"NewPage","Новая страница"},//новые слова-команды
            {"Foldings", "Фальцовки"},
            {"Up", "Вверх"},
            {"Dawn", "Вниз"},
            {"Vertical", "Вертикальная"},
            
        //свойства текста
            {"TextThread","Связать текст"},
            {"TextUnThread","Удалить связь"},
            
        //сообщения об ошибках
            {"NotFoundObj","Нет объекта!"},
            {"NotMatInPage","На странице нет материалов!"},
            {"ShowThread","Показывать текстовые связи"},
            {"ShowUnion","Показывать панель множеств"},
            
            {"ExportCS3","Ошибка экспорта:\nВ CS3 все страницы должны быть одинаковые"},
            
            {"ScaleToFit","Масштабировать"},
     
        //Товарищ АМ
            {"Texture", "Текстура"} ,
            {"Team","Команда"},
            {"Enter","Вход"},
            {"Users","Пользователи"},
            {"User","Пользователь"},
            {"Tasks","Задания"},
            {"tasks","задания"},
            {"TasksRec","Полученные задания"},
            {"TasksSend","Отправленные задания"},
            {"Task","Задание"},
            {"Login","Имя"},
            {"Psw","Пароль"},
            {"NoLogPass","Не верный логин или пароль!"},
            {"NoConn","Нет связи с сервером!"},
            {"NoConnect","Нет соединения"},
            {"YesConnect","Соединение"},
            
            {"TaskConnect","Новое задание \r\n Нажмите левую кнопку мыши"},
            {"LastTime","Время пингования"},
            {"Post","Должность"},
            {"IsLan","В сети"},
            {"Name","Имя"},
            {"Access","Права"},
            {"Server","Сервер"},
            {"NotAllFields","Не все поля заполнены!"},
            {"ErrorAddUser","Пользователь не добавлен!"},
            {"ErrorExportMaket","Ошибка при экспорте макета!"},
            {"ErrorImportMaket","Ошибка при импорте макета!"},
            
            {"DeleteUser","Удалить пользователя из команды?"},
            
            
            {"OccupiedTime","Захват"},
            {"LastEdit","Редактирование"},
            {"TimeDelivery","Время сдачи"},
            {"Clear","Очистить"},
            {"Send","Отправить"},
            {"Receive","Получить"},
            {"Sent","Отправлено"},
            {"Received","Получено"},
            {"Priority","Приоритет"},
            {"Term","Сдача"},
            
            {"Hour","ч"},
            {"Minute","мин"},
            {"Sec","сек"},
            {"Ago","назад"},
            {"Your","Вами"},
            {"Unknown","Неизвестно"},
            {"Ready","Готово"},
              
            {"Status","Статус"},
            {"Edited","Редактировался"},
            {"Notopen","Не открывался"},
            
            {"SaveTask","Сохранить задание"},
            {"SendMaketToServer","Отправить макет на сервер?"},
            {"ErrorOpenTask","Ошибка при открытии задания!"},
            {"ErrorSendTask","Ошибка при экспорте задания!"},
            {"ErrorDeleteTask","Ошибка при удалении задания!"},
            {"ErrorTaskInfo","Ошибка импорта информации задания!"},
            {"ErrorViewTask","Ошибка просмотра отправленного задания!"},
            {"Error","Ошибка"},
            {"CloseCurTask","Закройте это задание!"},
            
            {"FindReadyTask","Есть готовые задания"},
            {"Replace","Заменить"},
            {"Saved","Сохранено"},
            {"Deleted","Удалено"},
            {"SaveServerMaketExit","Связь отсутсвует. Сохранить макет на диск?"},
            {"DeleteTask","Удалить задание?"},
            {"DeleteReceiveTask","Получить последнюю версию задания?"},
            {"CloseTask","Закройте задание"},
            {"Parent","Родитель"},
            {"DeletedParent","Удален родитель"},
            {"ErrorReceiveTask","не дошло до следующего пользователя"},
            
            {"Unions","Множества"},
            {"NameOfUnion","Название множества"},
            {"NewUnion","Новое множество"},
            {"OpenTree","Расскрыть дерево"},
            {"DelUnion","Удалить множество"},
            {"Report","Отчет"},
            {"From","С"},
            {"to","по"},
            {"square","площадь"},
            {"countsymb","кол-во символов"},
            
            {"reportuser","Отчет по пользователю"},
            {"reportcount","Кол-во выполненных заданий"},
            {"total","Итого"},
            {"RealCountSymb", "Кол-во символов"},
            {"RealCountPar", "Кол-во параграфов"},
            
            {"CheckUpdate","Проверить обновление"},
            {"NewVersion","Есть новая версия"},
            {"download","Скачать"},
            {"CloseProgUpdate","Закройте программу AM и нажмите кнопку Ок"},
            {"Join","Соединение"},
            {"JoinBevel","Косое соединение"},
            {"JoinMiter","Фасетное соединение"},
            {"JoinRound","Скругленное соединение"},
            {"About","О программе"}
        };
      }
