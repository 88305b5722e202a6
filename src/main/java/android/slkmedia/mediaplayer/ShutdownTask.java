/*
 * Finishes SLKMediaPlayer shutdown. It removes every pending handler message and callback, then
 * sets released under the lock and wakes all threads waiting on releaseCondition, so waiters
 * resume after the queue was emptied.
 */
package android.slkmedia.mediaplayer;

class ShutdownTask implements Runnable {
    final SLKMediaPlayer owner;
    ShutdownTask(SLKMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void run() {
        this.owner.handler.removeCallbacksAndMessages(null);
        this.owner.lock.lock();
        this.owner.released = true;
        this.owner.releaseCondition.signalAll();
        this.owner.lock.unlock();
    }
}
