package castview

import adapters.RowAdapter
import android.content.Context
import com.velbevel.devplayer.models.CastMember

/** The cast strip of a series. */
class CastAdapter(context: Context, cast: List<CastMember>, listener: (CastMember) -> Unit) :
    RowAdapter<CastMember>(ArrayList(cast), { member, _ ->
        set(member.name, image = member.profilePath)
        itemView.setOnClickListener { listener(member) }
    })
