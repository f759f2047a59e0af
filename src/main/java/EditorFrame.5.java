import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Главное окно редактора.
 * Содержит меню и кнопки для работы с документом, страницами, материалами и объектами.
 */
public class EditorFrame extends JFrame {

    /** Создание документа */
    public JMenuItem newItem2 = new JMenuItem("New");
    /** Открытие документа */
    public JMenuItem openItem = new JMenuItem("Open");
    /** Сохранение документа */
    public JMenuItem saveItem = new JMenuItem("Save");
    /** Сохранение документа как */
    public JMenuItem saveAsItem = new JMenuItem("Save as..");
    /** Свойства документа */
    public JMenuItem propertyItem = new JMenuItem("Property");
    /** Шаблон документа */
    public JMenuItem templateItem = new JMenuItem("Template");
    /** Меню экспорта */
    public JMenu exportMenu = new JMenu("Export");
    /** Печать документа */
    public JMenuItem printItem = new JMenuItem("Print");
    /** Пункт страницы «New» */
    public JMenuItem addItem = new JMenuItem("New");
    /** Пункт страницы «New» */
    public JMenuItem newObjectItem = new JMenuItem("New");
    /** Пункт страницы «New» */
    public JMenuItem newItem = new JMenuItem("New");
    /** Свойства страницы */
    public JMenuItem pagePropertyItem = new JMenuItem("Property");
    /** Открытие страницы */
    public JMenuItem openPageItem = new JMenuItem("Open");
    /** Сохранение страницы */
    public JMenuItem saveItem2 = new JMenuItem("Save");
    /** Создание материала */
    public JMenuItem applyItem = new JMenuItem("New");
    /** Удаление материала */
    public JMenuItem deleteItem = new JMenuItem("Delete");
    /** Шаблон материала */
    public JMenuItem materialTemplateItem = new JMenuItem("Template");
    /** Свойства материала */
    public JMenuItem materialPropertyItem = new JMenuItem("Property");
    /** Открытие материала */
    public JMenuItem openMaterialItem = new JMenuItem("Open");
    /** Сохранение материала */
    public JMenuItem materialSaveItem = new JMenuItem("Save");
    /** Создание объекта */
    public JMenuItem newObjectItem2 = new JMenuItem("New");
    /** Удаление объекта */
    public JMenuItem deleteObjectItem = new JMenuItem("Delete");
    /** Шаблон объекта */
    public JMenuItem templateObjectItem = new JMenuItem("Template");
    /** Свойства объекта */
    public JMenuItem propertyObjectItem = new JMenuItem("Property");
    /** Открытие объекта */
    public JMenuItem objectOpenItem = new JMenuItem("Open");
    /** Сохранение объекта */
    public JMenuItem objectSaveItem = new JMenuItem("Save");
    /** Вход */
    public JMenuItem enterItem = new JMenuItem("Enter");
    /** Пользователи */
    public JMenuItem usersItem = new JMenuItem("Users");
    /** Задачи */
    public JMenuItem tasksItem = new JMenuItem("Tasks");
    /** Задачи (меню) */
    public JMenuItem tasksMenuItem = new JMenuItem("Tasks");
    /** Сервер */
    public JMenuItem serverItem = new JMenuItem("Server");
    /** Задача объекта */
    public JMenuItem taskItem = new JMenuItem("Task");
    /** Задача страницы */
    public JMenuItem secondTaskItem = new JMenuItem("Task");
    /** Задача материала */
    public JMenuItem materialTaskItem = new JMenuItem("Task");
    /** Контекстное меню */
    public JPopupMenu contextMenu = new JPopupMenu();
    /** Контекстные свойства */
    public JMenuItem contextPropertyItem = new JMenuItem("Property");
    /** Контекстное создание */
    public JMenuItem contextNewItem = new JMenuItem("New");
    /** Контекстное удаление */
    public JMenuItem contextDeleteItem = new JMenuItem("Delete");
    /** Контекстный экспорт */
    public JMenuItem exportItem = new JMenuItem("Export");
    /** Контекстный шаблон */
    public JMenuItem templateItem2 = new JMenuItem("Template");
    /** Контекстная задача */
    public JMenuItem contextTaskItem = new JMenuItem("Task");
    /** Контекстное меню списка страниц */
    public JPopupMenu listPopupMenu = new JPopupMenu();
    /** Задача в меню списка страниц */
    public JMenuItem fifthTaskItem = new JMenuItem("Task");
    /**
     * Disabled by every mode and by selection 4. It is selected only when the selection is 4 and
     * cleared in mode 1.
     */
    public JCheckBox checkBox;
    /** Список страниц */
    public JList pageList;
    public JButton downButton;
    public JButton upButton;
    public JButton openTreeButton;
    /** Редактируемый документ */
    public MaketDocument document;
    /**
     * Many menu items copy their enabled state from these buttons, so each button must be set
     * before the items that read it.
     */
    public JButton addButton;
    public JButton unionButton;
    public JButton moveUpButton;
    public JButton deleteObjectButton;
    public JButton copyButton;
    public JButton pasteButton;
    public JButton editButton;
    public JButton copyButton2;
    /**
     * Its selected state follows whether the document has an active element, in every mode from 0
     * to 4.
     */
    public JToggleButton editToggle;
    public JButton deleteButton;
    public JToggleButton unionToggle;
    /** Комбо-бокс масштаба */
    public JComboBox scaleCombo = new JComboBox();
    /** Меню страницы */
    public JMenu pageMenu = new JMenu("Page");
    /** Меню материала */
    public JMenu materialMenu = new JMenu("Material");
    /** Меню объекта */
    public JMenu objectMenu = new JMenu("Object");
    /** Меню стиля */
    public JMenu styleMenu = new JMenu("Style");
    /**
     * Texts are filled from the resource bundle only in mode 0. gridLabel and grdLabelBottom share
     * the "grd" key, and strLabel and sizeLabel share the "str" key.
     */
    public JLabel gridLabel = new JLabel();
    public JLabel strLabel = new JLabel();
    public JLabel grdLabelBottom = new JLabel();
    public JLabel sizeLabel = new JLabel();
    /** Метка ширины */
    public JLabel widthLabel = new JLabel();
    /** Метка высоты */
    public JLabel heightLabel = new JLabel();
    /** Ресурсы локализации */
    public ResourceBundle resourceBundle;
    /**
     * Supplies the configured flag and dayMask that gate the task buttons and items.
     */
    public LanTaskManager currentDocument;

    /**
     * Слушатель изменения спиннера страницы.
     */
    class SpinnerChangeListener implements ChangeListener {
        /**
         * Вызывается при изменении значения спиннера страницы.
         *
         * @param e событие изменения
         */
        public void stateChanged(ChangeEvent e) {
            // Runs only while needsRefresh is set. The spinner shows page numbers from 1, while
            // locateObject takes an index from 0, so a spinner value of 3 gives index 2. A spinner
            // value that is not an integer throws NumberFormatException here.
            if (e.getSource() == pageSpinner && needsRefresh) {
                int index = Integer.parseInt(pageSpinner.getValue().toString()) - 1;
                locateObject(index, true, true);
            }
        }
    }

    /**
     * Слушатель выбора в списке страниц.
     */
    class ListSelectionHandler implements ListSelectionListener {
        /**
         * Вызывается при изменении выбора в списке страниц.
         *
         * @param e событие выбора в списке
         */
        public void valueChanged(ListSelectionEvent e) {
            // Reacts to every selection event, including those fired while the selection is still
            // adjusting. getSelectedIndex is -1 when nothing is selected, so that case is filtered
            // out, and so is a document whose width is not positive.
            if (e.getSource() == pageList && pageList.getSelectedIndex() >= 0 && document.width > 0.0) {
                selectPage(pageList.getSelectedIndex());
            }
        }
    }

    /**
     * Обновляет состояние кнопок и меню.
     *
     * @param mode режим отобр. документа
     * @param can разрешает действия, зависящие от режима
     */
    public void updateButtonStates(int mode, boolean can) {
        // These three menus and the tree button are re-enabled on every call. Selections 3 and 4
        // and mode -1 then switch some of them off again, so this step has to come first.
        pageMenu.setEnabled(true);
        materialMenu.setEnabled(true);
        objectMenu.setEnabled(true);
        openTreeButton.setEnabled(true);
        // Modes are checked with separate ifs, so a value outside -1..4 skips straight to the
        // document section. Mode -1 switches off almost every document action; only templateItem
        // stays enabled. This branch never dereferences document.
        if (mode == -1) {
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            propertyItem.setEnabled(false);
            exportMenu.setEnabled(false);
            // Copies propertyItem's state, so it must follow the line that sets propertyItem.
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(false);
            addButton.setEnabled(false);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            editButton.setEnabled(false);
            copyButton2.setEnabled(false);
            unionToggle.setEnabled(false);
            // The page items mirror saveItem, which was just disabled. Moving them above the
            // saveItem line would let them copy a stale state.
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            // Copies pagePropertyItem, so it must come after it. Later steps overwrite it: the
            // mask check and the final block both decide it again.
            secondTaskItem.setEnabled(pagePropertyItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            materialTaskItem.setEnabled(editButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(templateObjectItem.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            taskItem.setEnabled(copyButton2.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            openTreeButton.setEnabled(false);
        }
        // In mode 0 the flag can decides scaling, saving, export, printing and the add button.
        // Material and object editing stay off either way.
        if (mode == 0) {
            scaleCombo.setEnabled(can);
            saveItem.setEnabled(can);
            saveAsItem.setEnabled(can);
            propertyItem.setEnabled(can);
            exportMenu.setEnabled(can);
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(can);
            addButton.setEnabled(can);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            downButton.setEnabled(false);
            upButton.setEnabled(false);
            openTreeButton.setEnabled(true);
            unionToggle.setEnabled(false);
            // Modes 0 to 4 dereference document here. Calling them with a null document throws,
            // even though the later section checks for null.
            if (document.activeElement != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            contextMenu.setEnabled(saveItem.isEnabled());
            // When document is non-null, line 559 rewrites this from pageList's state, so that
            // later line decides the result.
            listPopupMenu.setEnabled(false);

            // getString throws MissingResourceException for a missing key. Each label text is the
            // localized word plus a colon.
            gridLabel.setText(resourceBundle.getString("grd") + ":");
            strLabel.setText(resourceBundle.getString("str") + ":");
            grdLabelBottom.setText(resourceBundle.getString("grd") + ":");
            sizeLabel.setText(resourceBundle.getString("str") + ":");
            widthLabel.setText(resourceBundle.getString("wdth") + ":");
            heightLabel.setText(resourceBundle.getString("hei") + ":");

        }
        // Mode 1 enables the file actions no matter what can is, and it clears the check box.
        // Material creation is allowed, while material deletion and all object actions are off.
        if (mode == 1) {
            checkBox.setEnabled(false);
            checkBox.setSelected(false);
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(true);
            unionButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(true);
            deleteItem.setEnabled(false);
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(false);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.activeElement != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            scaleCombo.setEnabled(true);
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // Mode 2 touches only material and object controls. File menu items keep whatever state
        // they had before this call.
        if (mode == 2) {
            addButton.setEnabled(true);
            unionButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            applyItem.setEnabled(true);
            deleteItem.setEnabled(false);
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(false);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.activeElement != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
        }
        // This mode changes the model as well as the controls: it clears document.readOnly.
        // Material deletion and material properties follow can through unionButton and copyButton.
        if (mode == 3) {
            document.readOnly = false;
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(true);
            unionButton.setEnabled(can);
            copyButton.setEnabled(can);
            moveUpButton.setEnabled(true);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(true);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.activeElement != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // In mode 4 only the object delete and paste buttons follow can. The object items copy
        // those buttons, so they must be set afterwards.
        if (mode == 4) {
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(false);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(can);
            pasteButton.setEnabled(can);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.activeElement != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // This section runs after the mode branches and overrides them. Any nonzero selection
        // empties the page list by giving it an empty Vector, and disables the list and the union
        // toggle.
        if (document != null) {
            if (document.selection != 0) {
                Vector vector = new Vector();
                pageList.setListData(vector);
                pageList.repaint();
                unionToggle.setEnabled(false);
                pageList.setEnabled(false);

            } else {
                unionToggle.setEnabled(true);
                pageList.setEnabled(true);
            }
            // Selection 2 keeps the file actions on but switches off document properties and the
            // creation of pages and objects from the page menu. pagePropertyItem and saveItem2
            // copy saveItem, which was just enabled.
            if (document.selection == 2) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                addItem.setEnabled(false);
                newObjectItem.setEnabled(false);
                newItem.setEnabled(false);
                pagePropertyItem.setEnabled(saveItem.isEnabled());
                openPageItem.setEnabled(false);
                saveItem2.setEnabled(saveItem.isEnabled());
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            // Selection 3 disables the whole page menu and material creation and deletion. The
            // material items copy the buttons, so they follow them.
            if (document.selection == 3) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                pageMenu.setEnabled(false);
                addButton.setEnabled(false);
                unionButton.setEnabled(false);
                applyItem.setEnabled(addButton.isEnabled());
                deleteItem.setEnabled(unionButton.isEnabled());
                materialTemplateItem.setEnabled(addButton.isEnabled());
                openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            // Selection 4 disables the page and material menus and object creation and deletion,
            // and leaves the check box selected but not editable.
            if (document.selection == 4) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                pageMenu.setEnabled(false);
                materialMenu.setEnabled(false);
                moveUpButton.setEnabled(false);
                deleteObjectButton.setEnabled(false);
                newObjectItem2.setEnabled(moveUpButton.isEnabled());
                deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
                templateObjectItem.setEnabled(pasteButton.isEnabled());
                objectOpenItem.setEnabled(moveUpButton.isEnabled());
                editToggle.setEnabled(false);
                checkBox.setEnabled(false);
                checkBox.setSelected(true);
                deleteButton.setEnabled(false);
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            if (document.selection == -2) {
            }
            // The context items are retitled only while the context menu is enabled. Kinds 0 and 1
            // take material wording, kind 2 takes object wording, and kinds 3 and 4 keep their
            // previous texts. Each title is two localized words joined by a space.
            if (contextMenu.isEnabled()) {
                if (document.selectionFrame.kind < 2) {
                    contextPropertyItem.setText(resourceBundle.getString("Prop") + " " + resourceBundle.getString("materiala"));
                    contextPropertyItem.setEnabled(materialPropertyItem.isEnabled());
                    templateItem2.setText(resourceBundle.getString("Templ") + " " + resourceBundle.getString("materiala"));
                    templateItem2.setEnabled(materialTemplateItem.isEnabled());
                    contextNewItem.setText(resourceBundle.getString("Maket_New") + " " + resourceBundle.getString("material"));
                    contextNewItem.setEnabled(applyItem.isEnabled());
                    contextDeleteItem.setText(resourceBundle.getString("Delete") + " " + resourceBundle.getString("material"));
                    contextDeleteItem.setEnabled(deleteItem.isEnabled());
                    exportItem.setText(resourceBundle.getString("Export"));
                    contextTaskItem.setText(resourceBundle.getString("Task"));
                }
                if (document.selectionFrame.kind == 2) {
                    contextPropertyItem.setText(resourceBundle.getString("Prop") + " " + resourceBundle.getString("objecta"));
                    contextPropertyItem.setEnabled(propertyObjectItem.isEnabled());
                    templateItem2.setText(resourceBundle.getString("Templ") + " " + resourceBundle.getString("objecta"));
                    templateItem2.setEnabled(templateObjectItem.isEnabled());
                    contextNewItem.setText(resourceBundle.getString("Maket_New") + " " + resourceBundle.getString("object"));
                    contextNewItem.setEnabled(newObjectItem2.isEnabled());
                    contextDeleteItem.setText(resourceBundle.getString("Delete") + " " + resourceBundle.getString("object"));
                    contextDeleteItem.setEnabled(deleteObjectItem.isEnabled());
                    exportItem.setText(resourceBundle.getString("Export"));
                    contextTaskItem.setText(resourceBundle.getString("Task"));
                }
            }
            // The page list popup is usable exactly when the page list is, so it must follow the
            // selection step that may disable the list.
            listPopupMenu.setEnabled(pageList.isEnabled());

            // Пункты задач доступны, только если в маске установлен 16-й символ
            if (currentDocument.configured) {
                // dayMask must hold at least 16 characters here, or charAt throws
                // StringIndexOutOfBoundsException. With the flag set, the task controls mirror the
                // copy and paste buttons and the page property item.
                if (currentDocument.dayMask.charAt(15) == '1') {
                    editButton.setEnabled(copyButton.isEnabled());
                    copyButton2.setEnabled(pasteButton.isEnabled());
                    secondTaskItem.setEnabled(pagePropertyItem.isEnabled());
                    materialTaskItem.setEnabled(copyButton.isEnabled());
                    taskItem.setEnabled(pasteButton.isEnabled());
                    contextTaskItem.setEnabled(true);
                    fifthTaskItem.setEnabled(true);
                } else {
                    editButton.setEnabled(false);
                    copyButton2.setEnabled(false);
                    secondTaskItem.setEnabled(false);
                    materialTaskItem.setEnabled(false);
                    taskItem.setEnabled(false);
                    contextTaskItem.setEnabled(false);
                    fifthTaskItem.setEnabled(false);
                }
            } else {
                editButton.setEnabled(false);
                copyButton2.setEnabled(false);
                secondTaskItem.setEnabled(false);
                materialTaskItem.setEnabled(false);
                taskItem.setEnabled(false);
                contextTaskItem.setEnabled(false);
                fifthTaskItem.setEnabled(false);
            }
            // Frame kinds map to levels passed with the owner: kind 4 gives 1, kind 3 gives 2,
            // kind 1 gives 3, and kind 2 gives 4. Kind 0 gives 3, but only in mode 4.
            if (document.selectionFrame.kind == 4) {
                updateMenuState(document.selectionFrame.owner, 1);
                // This runs after updateMenuState, so with a nonzero selection these two page
                // items end disabled whatever that call set.
                if (document.selection != 0) {
                    newObjectItem.setEnabled(false);
                    newItem.setEnabled(false);
                }
            }
            if (document.selectionFrame.kind == 3) {
                updateMenuState(document.selectionFrame.owner, 2);
            }
            if (document.selectionFrame.kind == 1) {
                updateMenuState(document.selectionFrame.owner, 3);
            }
            if (document.selectionFrame.kind == 2) {
                updateMenuState(document.selectionFrame.owner, 4);
            }
            if (document.selectionFrame.kind == 0 && mode == 4) {
                updateMenuState(document.selectionFrame.owner, 3);
            }
        }
        // These lines run last on every call, so these items always end disabled, whatever the
        // earlier branches or the mask set. fifthTaskItem, editButton and copyButton2 are not
        // listed, so they keep the state the mask check gave them.
        usersItem.setEnabled(false);
        tasksMenuItem.setEnabled(false);
        enterItem.setEnabled(false);
        tasksItem.setEnabled(false);
        taskItem.setEnabled(false);
        secondTaskItem.setEnabled(false);
        materialTaskItem.setEnabled(false);
        contextTaskItem.setEnabled(false);
        serverItem.setEnabled(false);
    }

    /**
     * Отображает контекстное меню списка страниц при щелчке правой кнопкой мыши
     * по выбранной странице, кроме первой.
     */
    public void showPopupOnRightClick(MouseEvent e) {
        // The popup opens only on a right click that lands on the row already selected, and never
        // for the first row. locationToIndex returns the nearest row, so a click below the last
        // row counts as a click on it. The empty-selection check stops index -1 from being
        // compared.
        if (SwingUtilities.isRightMouseButton(e)) {
            if (!pageList.isSelectionEmpty()) {
                if (pageList.locationToIndex(e.getPoint()) == pageList.getSelectedIndex() && pageList.getSelectedIndex() != 0) {
                    listPopupMenu.show(pageList, e.getX(), e.getY());
                }
            }
        }
    }
}
