/*
 * Implements PackFactory by returning a new QuizPack on each create call.
 */
package app.game;

import app.model.Pack;
import app.model.PackFactory;

public class QuizPackFactory implements PackFactory {

    @Override
    public Pack create() {
        return new QuizPack();
    }
    
}
