/*
 * Declares one callback, onAction, which receives a Command2 object.
 */
package unnamed;

public interface ActionListener 
{
    public abstract void onAction(Command2 command);
}
