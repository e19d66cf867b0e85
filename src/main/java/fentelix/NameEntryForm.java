/*
 * A form with one text field and one command, used to enter a name for the high-score table. Any
 * command on it stores the entered name with the game's current score, then clears the field and
 * the score. It then sets game state 3 and puts the game screen back on display.
 */
package fentelix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameEntryForm extends Form implements CommandListener
{

    TextField nameField;
    Command saveCommand;

    NameEntryForm()
    {
        super("\u606d\u559c\u8fdb\u5165\u524d\u4e94\u540d");
        saveCommand = new Command("\u4fdd\u5b58", Command.OK, 1);
        // At most 6 characters, any input.
        nameField = new TextField("\u8bf7\u8f93\u5165\u60a8\u7684\u540d\u5b57", "", 6, TextField.ANY);
        addCommand(saveCommand);
        setCommandListener(this);
        append(nameField);

    }

    public void commandAction(Command command, Displayable displayable)
    {
        // The score must be stored before it is reset; in the other order, 0 would be saved.
        Fentelix.gameCanvas.highScores.addScore(nameField.getString(), Fentelix.gameCanvas.score);
        nameField.setString("");
        Fentelix.gameCanvas.score = 0;
        Fentelix.gameCanvas.setState(3,"");
        Display.getDisplay(Fentelix.instance).setCurrent(Fentelix.gameCanvas.gameScreen);
    }
}
