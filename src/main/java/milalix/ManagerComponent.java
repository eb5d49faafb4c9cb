package milalix;

/**
 * A game-side component, run by MetaCore before the game logic of each frame.
 */
public abstract class ManagerComponent extends Component {

}
