/*
 * Starts the program. main builds a frame on the Swing thread holding a MainWindow, which starts a
 * Game and a 16 ms Swing timer. Each tick updates the current screen, applies any Window messages
 * that switch screens, then asks for a repaint. Painting draws the screen into a 280 x 280
 * off-screen image and scales it up by two. Key presses and releases become Player messages, so
 * screens see input only through the Messenger queues.
 */
package com.teldalio.theplatformer.ui;

import com.teldalio.theplatformer.screens.Game;
import com.teldalio.theplatformer.screens.Screen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The game window: runs the frame loop on the Swing thread, shows the current screen's 280 x 280
 * view scaled up, and turns keys into Player messages.
 */
public final class MainWindow extends JPanel {

    public static final int VIEW_SIZE = 280;
    private static final int SCALE = 2;
    /**
     * Screens always draw into this fixed-size image, so their coordinates stay in view pixels
     * whatever the window size.
     */
    private final BufferedImage _view = new BufferedImage(VIEW_SIZE, VIEW_SIZE, BufferedImage.TYPE_INT_RGB);
    private Screen _screen;

    private MainWindow() {
        setPreferredSize(new Dimension(VIEW_SIZE * SCALE, VIEW_SIZE * SCALE));
        this._screen = new Game();
        // A javax.swing.Timer fires on the event thread, so updates, key handling and painting
        // never run at the same time. 16 ms gives about 60 ticks a second, the rate the Physics
        // step assumes.
        new Timer(16, event -> frame()).start();
    }

    public static void main(String[] args) {
        // Swing components are built on the event thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Game");
            MainWindow window = new MainWindow();
            frame.add(window);
            frame.addKeyListener(window.new Keys());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setResizable(false);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Prints the error and ends the program.
     */
    public static void crash(Exception e) {
        e.printStackTrace();
        // Status 1 ends the process as a failure.
        System.exit(1);
    }

    private void frame() {
        // Update comes before the switch, so a screen pushed during this update is shown from the
        // next tick. When several are queued, the last one wins.
        this._screen.update();
        Message m;
        // Window messages of any other type are read and dropped.
        while((m = Messenger.getInstance().popMessage(MessageClass.Window)) != null) {
            if(m.getMessageType() == MessageType.SetScreen) { this._screen = (Screen) m.getObject(); }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The fill comes first, so any area a screen leaves undrawn shows dark grey, not the last
        // frame.
        Graphics view = this._view.getGraphics();
        view.setColor(Color.DARK_GRAY);
        view.fillRect(0, 0, VIEW_SIZE, VIEW_SIZE);
        this._screen.draw(view);
        view.dispose();
        // Scales the 280 pixel view to 560 by 560, the panel's preferred size.
        g.drawImage(this._view, 0, 0, VIEW_SIZE * SCALE, VIEW_SIZE * SCALE, null);
    }

    private final class Keys extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) { send(e.getKeyCode(), true); }

        @Override
        public void keyReleased(KeyEvent e) { send(e.getKeyCode(), false); }

        private void send(int keyCode, boolean pressed) {
            MessageType messageType;
            // Left, right and shift send a message on both press and release; space and up send
            // one only on press.
            switch(keyCode) {
                case KeyEvent.VK_LEFT: messageType = pressed ? MessageType.MoveLeft : MessageType.StopLeft; break;
                case KeyEvent.VK_RIGHT: messageType = pressed ? MessageType.MoveRight : MessageType.StopRight; break;
                case KeyEvent.VK_SHIFT: messageType = pressed ? MessageType.StartRun : MessageType.StopRun; break;
                case KeyEvent.VK_SPACE: messageType = pressed ? MessageType.Jump : null; break;
                case KeyEvent.VK_UP: messageType = pressed ? MessageType.Action : null; break;
                default: messageType = null;
            }
            // Keys that are not mapped send nothing.
            if(messageType != null) {
                Messenger.getInstance().pushMessage(new Message(MessageClass.Player, messageType, null));
            }
        }
    }
}
