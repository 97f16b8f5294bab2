/*
 * Drives one payment flow under Robolectric: it registers itself as the listener, then calls
 * PMManager's init, generateToken, transaction and listTransactions in turn. After each call,
 * await blocks until a callback stores its value in the shared result field. The token returned by
 * generateToken is passed into transaction. Any PMError callback becomes an exception that fails
 * the test.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMFactory;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.listener.PMGenerateTokenListener;
import com.belvivio.android.listener.PMInitListener;
import com.belvivio.android.listener.PMListTransListener;
import com.belvivio.android.listener.PMTransListener;
import com.belvivio.android.service.PMError;
import com.belvivio.android.service.PMManager;
import com.belvivio.android.service.PMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;

import standin.StandIn;

/**
 * Plays an app under Robolectric against the stand-in (stubs/): init, generate a token for a card,
 * pay with it, list the transactions, and print what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements PMInitListener, PMGenerateTokenListener, PMTransListener,
    PMListTransListener {

  private Object result;

  @Test
  public void run() throws Exception {
    StandIn.start();
    // The host's part: INTERNET granted at install, PMService created and bound.
    Application app = RuntimeEnvironment.getApplication();
    // PMManager.bindToService throws a RuntimeException on the caller's thread unless INTERNET is
    // granted.
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    PMService service = Robolectric.buildService(PMService.class).create().get();
    // BoundServiceConnection casts the delivered binder to PMService.LocalBinder, so the binder
    // must be the real service's onBind result.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PMService.class),
        service.onBind(null));
    // All addListener overloads add to the same static set, so one registration covers all four
    // callback interfaces.
    PMManager.addListener((PMInitListener) this);

    // init rejects only a null mode or key, so the background listener and device id may be null.
    PMManager.init(app, PMService.ServiceMode.TEST, "pub_example_merchant", null, null);
    System.out.println("device id:   " + await());

    PMPaymentMethod card = PMFactory.genCardPayment("4111111111111111", "Max Mustermann", "12",
        "2031", "123");
    PMManager.generateToken(app, card);
    String token = (String) await();
    System.out.println("token:       " + token);

    // The final true is the consumable flag.
    PMManager.transaction(app, token, PMFactory.genPaymentParams("Example order", 1999, "EUR"), true);
    Transaction transaction = (Transaction) await();
    System.out.println("transaction: " + transaction.getId() + " " + transaction.getAmount() + " "
        + transaction.getCurrency() + " \"" + transaction.getDescription() + "\", paid by "
        + transaction.getPayment().getCardType() + " ending " + transaction.getPayment().getLast4());

    PMManager.listTransactions(app);
    // The cast is needed because await returns Object.
    for (Object listed : (Collection<?>) await()) {
      Transaction t = (Transaction) listed;
      System.out.println("listed:      " + t.getId() + " " + t.getAmount() + " " + t.getCurrency());
    }
  }

  /** Runs the main looper until a listener got a result. */
  private Object await() throws Exception {
    // The field is cleared first so an earlier step's value is not taken as this step's result. A
    // callback that delivers null leaves the loop waiting, with no timeout.
    result = null;
    while (result == null) {
      // The service connection and the listener results run only when the main looper is idled
      // here. The sleep gives the worker thread time to finish.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    if (result instanceof PMError) {
      throw new IllegalStateException(((PMError) result).getType() + " "
          + ((PMError) result).getMessage());
    }
    return result;
  }

  @Override
  public void onInit(String deviceId) {
    result = deviceId;
  }

  @Override
  public void onInitFailed(PMError error) {
    result = error;
  }

  @Override
  public void onGenerateToken(String token) {
    result = token;
  }

  @Override
  public void onGenerateTokenFailed(PMError error) {
    result = error;
  }

  @Override
  public void onTransaction(Transaction transaction) {
    result = transaction;
  }

  @Override
  public void onTransactionFailed(PMError error) {
    result = error;
  }

  @Override
  public void onListTransactions(Collection<Transaction> transactions) {
    result = transactions;
  }

  @Override
  public void onListTransactionsFailed(PMError error) {
    result = error;
  }
}
