package bririvio.template;

/** A worker run as a state machine: run() calls the current status's hook until a stop is requested. */
public class Statex extends InnerMsg {
	public static final int NORMAL = 888000;
	public static final int ABNORMAL = 888001;
	public static final int STOP_REQUESTED = 888002;
	public static final int STOPPED = 888003;
	public static final int PREPARATION = 888006;

	private volatile int status = PREPARATION;
	private String name = getClass().getSimpleName();

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void run() {
		startStatex();
	}

	public void startStatex() {
		while (true) {
			switch (status) {
			case PREPARATION:
				doPreparation();
				break;
			case NORMAL:
				doNormal();
				break;
			case ABNORMAL:
				doAbnormal();
				break;
			case STOP_REQUESTED:
				doRequestStop();
				status = STOPPED;
				return;
			default:
				return;
			}
		}
	}

	public void doPreparation() {
		setStatus(NORMAL);
	}

	public void doNormal() {
	}

	public void doAbnormal() {
		setStatus(NORMAL);
	}

	public void doRequestStop() {
	}
}
