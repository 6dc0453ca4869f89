package adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.squareup.picasso.Picasso
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import extensions.show
import mediadev.mediaxtream.R

/** One row of item_row: picture, title, subtitle and up to two worded actions. */
class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.requireViewById(R.id.ivIcon)
    val title: TextView = view.requireViewById(R.id.tvRowTitle)
    val subtitle: TextView = view.requireViewById(R.id.tvRowSubtitle)
    val action: TextView = view.requireViewById(R.id.tvRowAction)
    val action2: TextView = view.requireViewById(R.id.tvRowAction2)

    fun set(title: String?, subtitle: String? = null, image: String? = null) {
        this.title.text = title
        this.subtitle.text = subtitle
        this.subtitle.show(!subtitle.isNullOrEmpty())
        icon.show(!image.isNullOrEmpty())
        if (!image.isNullOrEmpty()) Picasso.get().load(image).into(icon)
    }

    fun action(view: TextView, label: Int, onClick: () -> Unit) {
        view.setText(label)
        view.show(true)
        view.setOnClickListener { onClick() }
    }
}

/** A list of item_row rows over [items]; [bindRow] fills row i. */
open class RowAdapter<T>(val items: MutableList<T>, private val bindRow: RowHolder.(T, Int) -> Unit) :
    RecyclerView.Adapter<RowHolder>() {
    /** In a sideways list a row is as wide as its content. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row, parent, false).apply {
            if ((parent as? RecyclerView)?.layoutManager?.canScrollHorizontally() == true) layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bindRow(items[position], position)
}

/** The saved external players, each with a remove action. */
class PlayerAdapter(players: List<ExternalPlayerModelClass>, listener: Listener) :
    RowAdapter<Any>(ArrayList<Any>(players), { player, _ ->
        player as ExternalPlayerModelClass
        set(player.appName, player.packageName)
        action(action, R.string.remove) { listener.confirmRemovePlayer(bindingAdapterPosition, player.packageName ?: "") }
    }) {
    interface Listener {
        fun confirmRemovePlayer(position: Int, packName: String)
    }
}

/** Related movies; a row opens its details. */
class MovieAdapter(private val context: Context, movies: List<StreamDataModel>) :
    RowAdapter<StreamDataModel>(ArrayList(movies), { movie, _ ->
        set(movie.name, movie.releaseDate, movie.streamIcon)
        itemView.setOnClickListener {
            context.startActivity(Intent(context, MovieDetailActivity::class.java)
                .putExtra("type", "movie").putExtra("model", movie).putExtra("category_id", movie.categoryId))
        }
    })

/** Backdrop images for a ViewPager. */
class BackdropAdapter(private val context: Context, private val urls: ArrayList<String>) : PagerAdapter() {
    override fun getCount() = urls.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        if (urls[position].isNotEmpty()) Picasso.get().load(urls[position]).into(this)
        container.addView(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
